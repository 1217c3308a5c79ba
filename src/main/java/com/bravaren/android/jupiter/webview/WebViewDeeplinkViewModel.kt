/*
 * Rewrites a deeplink URL so that its region path segment matches the app's current region, and
 * publishes the result through a StateFlow. Calling init() stores the URL and its region code,
 * then emits once using the repository's current region. The init block also emits again on each
 * region change. Both paths go through emitResult, which reads the stored fields, so any emission
 * before init() publishes null.
 */
package com.bravaren.android.jupiter.webview

import android.net.Uri
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WebViewDeeplinkViewModel(
    private val metadataRepository: MetadataRepository,
) : ViewModel() {

    private var deeplinkUrl: String? = null
    private var deeplinkRegionCode: String? = null

    private val _urlWithAppRegionCode = MutableStateFlow<String?>(null)
    val urlWithAppRegionCode: StateFlow<String?> = _urlWithAppRegionCode.asStateFlow()

    init {
        observeCurrentRegionChange(metadataRepository) { region ->
            launch {
                emitResult(region.code)
            }
        }
    }

    fun init(deeplinkUrl: String, deeplinkRegionCode: String?) {
        this.deeplinkUrl = deeplinkUrl
        this.deeplinkRegionCode = deeplinkRegionCode
        launch {
            emitResult(metadataRepository.metadata.value?.currentRegion?.code)
        }
    }

    // Swaps the deeplink's region path segment for the app's current region, when both are known.
    private suspend fun emitResult(currentRegionCode: String?) {
        _urlWithAppRegionCode.emit(
            if (deeplinkUrl != null && deeplinkRegionCode != null) {
                // With no current region the URL passes through unchanged; otherwise only the
                // first match is replaced, e.g. "/de/" becomes "/fr/" for current code "FR".
                if (currentRegionCode == null) deeplinkUrl
                else Uri.parse(
                    deeplinkUrl!!.replaceFirst(
                        "/${deeplinkRegionCode}/",
                        "/${currentRegionCode.toLowerCase(Locale.current)}/"
                    )
                ).toString()
            } else {
                // Without a stored region code the URL is emitted as given.
                deeplinkUrl
            }
        )
    }
}
