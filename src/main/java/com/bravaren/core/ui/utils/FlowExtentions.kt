package com.bravaren.core.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import kotlinx.coroutines.flow.StateFlow

@Composable
fun <T> StateFlow<T>.collectWhenStarted(): State<T> {
    return collectAsStateWithLifecycle()
}
