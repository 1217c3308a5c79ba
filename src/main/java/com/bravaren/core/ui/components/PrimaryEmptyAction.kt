/*
 * Defines a reusable lambda that does nothing when invoked.
 */
package com.bravaren.core.ui.components

private val PrimaryEmptyAction: () -> Unit = {}
