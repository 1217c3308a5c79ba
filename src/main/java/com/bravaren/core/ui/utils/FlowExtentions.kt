/*
 * Turns a StateFlow into Compose State through collectAsStateWithLifecycle, which by default
 * collects only while the lifecycle is at least STARTED.
 */
package com.bravaren.core.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import kotlinx.coroutines.flow.StateFlow

@Composable
fun <T> StateFlow<T>.collectWhenStarted(): State<T> {
    return collectAsStateWithLifecycle()
}

/**
 * The same, called with the flow as an argument.
 */
@Composable
@JvmName("collectFlowWhenStarted")
fun <T> collectWhenStarted(flow: StateFlow<T>): State<T> = flow.collectWhenStarted()
