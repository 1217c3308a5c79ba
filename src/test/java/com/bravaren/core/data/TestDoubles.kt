package com.bravaren.core.data

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.cosmosErrorResponseAdapter
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.utils.CosmosDateAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

/** The app's Moshi as app/MoshiDefinition builds it, minus the UI adapters. */
fun testMoshi(): Moshi = Moshi.Builder()
    .addDataAdapters()
    .add(cosmosErrorResponseAdapter)
    .add(Date::class.java, CosmosDateAdapter().nullSafe())
    .addLast(KotlinJsonAdapterFactory())
    .build()

/** Keeps the messages it is asked to show. */
class RecordingSnackbarProvider : SnackbarProvider {
    val shown = mutableListOf<CharSequence>()
    override fun show(message: CharSequence, config: SnackbarConfig) { shown += message }
    override fun show(title: String?, message: CharSequence, config: SnackbarConfig) { shown += message }
    override fun hide() = Unit
    override fun updateAnchor(position: Offset) = Unit
    override fun onTabChange() = Unit
    override val anchorOffset: StateFlow<Dp> = MutableStateFlow(0.dp)
}
