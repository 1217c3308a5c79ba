/*
 * Builds an in-stay add-on item from one string, which is passed to IconMapper.mapIcon and also
 * passed unchanged as the second constructor argument.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import com.bravaren.android.jupiter.layout.model.InStayAddonsUiModel
import com.bravaren.core.ui.mappers.IconMapper

private object AddonsComponentPreviewItem :
    (String) -> InStayAddonsUiModel.InStayAddonItemUiModel {
    override fun invoke(it: String) =
        InStayAddonsUiModel.InStayAddonItemUiModel(IconMapper.mapIcon(it), it)
}
