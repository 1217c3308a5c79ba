/*
 * Keeps the gallery's configuration in a state flow and passes the exit index to the config's
 * callback; until the emit launched by init has run, dismiss reaches the default no-op callback.
 */
package com.bravaren.android.jupiter.base.ui.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.Media
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FullscreenGalleryViewModel : ViewModel() {
    data class FullscreenGalleryConfig(
        val media: List<Media> = emptyList(),
        val startWithIndex: Int = 0,
        val onLeftFullScreen: (Int) -> Unit = { },
    )

    private val _config = MutableStateFlow(FullscreenGalleryConfig())
    val config: StateFlow<FullscreenGalleryConfig> = _config

    fun init(newConfig: FullscreenGalleryConfig) {
        viewModelScope.launch {
            _config.emit(newConfig)
        }
    }

    fun dismiss(
        index: Int
    ) {
        // Reads the current value at call time, so the newest config's callback receives the
        // index.
        _config.value.onLeftFullScreen(index)
    }
}
