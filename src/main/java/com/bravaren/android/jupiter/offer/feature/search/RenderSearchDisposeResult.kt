/*
 * A disposable-effect result whose dispose step does nothing on teardown.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.DisposableEffectResult

class RenderSearchDisposeResult : DisposableEffectResult {
    override fun dispose() {
    }
}
