/*
 * Adapts a UIButton into a plain callback that runs its onClick handler.
 */
package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.ui.UIButton

private class SearchResultsButtonClick(
    private val button: UIButton<Unit>
) : () -> Unit {

    override fun invoke() = button.onClick()
}
