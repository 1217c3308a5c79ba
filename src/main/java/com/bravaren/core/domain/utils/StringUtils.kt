/*
 * String constants and helpers for empty and annotated text and an https prefix test.
 */
package com.bravaren.core.domain.utils

import androidx.compose.ui.text.AnnotatedString

const val EMPTY_STRING = ""

fun String.isWebLink() : Boolean = startsWith("https")

val EMPTY_ANNOTATED = AnnotatedString(EMPTY_STRING)

fun String.asAnnotated() = AnnotatedString(this)
