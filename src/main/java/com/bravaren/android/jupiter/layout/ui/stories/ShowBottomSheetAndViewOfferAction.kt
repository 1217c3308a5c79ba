/*
 * Click action that first hands null to the bottom-sheet provider and then calls viewOffer on the
 * story.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import com.bravaren.core.ui.BottomSheetContentHolder

class ShowBottomSheetAndViewOfferAction(
    private val bottomSheetProvider: (BottomSheetContentHolder?) -> Unit,
    private val story: PlayerItemUiModel.StoryUiModel
) : () -> Unit {

    override fun invoke() {
        bottomSheetProvider(null)
        story.viewOffer()
    }

}
