/*
 * Flow collector that writes each emitted page index into a Compose state, so readers of that
 * state see the latest page.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentPageCollector(private val currentPage: MutableState<Int>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        currentPage.value = value
    }
}
