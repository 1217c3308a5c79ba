/*
 * Bundles the text and callbacks for a room list screen. Its optional parts default to null, and
 * subheading is the only field that can be reassigned.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.LinkUiModel

class RoomListUiModel (
    val onBack: () -> Unit,
    val onClose: (() -> Unit)?,
    val title: String,
    val subtitle: String,
    val soldOut: SoldOutUiModel? = null,
    val heading: String? = null,
    var subheading: String? = null,
    val onViewAllRooms: UIButton<Unit>? = null,
    val onSomethingElse: (() -> Unit)? = null,
    val isSupportLinkEnabled: Boolean,
) {
    /**
     * onClick defaults to a no-op.
     */
    class SoldOutUiModel(
        val message: AnnotatedString,
        val link: LinkUiModel,
        val onClick: () -> Unit = {}
    )
}
