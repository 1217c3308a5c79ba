/*
 * Describes one room: an optional image and package name, a required overview and room name, and a
 * list of action buttons.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.UIButton

data class InStayRoomUiModel(
        val image: ImageSpec?,
        val overview: String,
        val roomName: String,
        val packageName: String?,
        val actions: List<UIButton<Unit>>,
        val blockInclusions: InStayInclusionsUiModel<InStayBlockInclusionUiModel>?,
        val listInclusions: InStayInclusionsUiModel<InStayInclusionUiModel>?,
        val checkboxInclusions: InStayInclusionsUiModel<InStayCheckboxInclusionUiModel>?
)
