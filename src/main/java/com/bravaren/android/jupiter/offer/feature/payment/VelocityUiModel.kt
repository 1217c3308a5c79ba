/*
 * Lists the states of the Velocity section, from unavailable through pre-login, initial, pre-burn
 * and applied, each carrying the text and actions that state renders.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.ui.UIButton

sealed interface VelocityUiModel {
    object NotAvailable : VelocityUiModel
    /**
     * Holds a loading flag the UI can observe and change while login is in progress.
     */
    class PreLoginState(
        val title: String,
        val message: String,
        val button: UIButton<Unit>,
        val onClose: () -> Unit,
        val loading: MutableState<Boolean>,
    ) : VelocityUiModel

    class InitialState(val button: UIButton<Unit>) : VelocityUiModel

    /**
     * Offers both unlinking and using points, while AppliedState only exposes removal.
     */
    class PreBurnState(
        val title: String,
        val note: AnnotatedString,
        val message: String,
        val unlink: UIButton<Unit>,
        val usePoints: UIButton<Unit>,
    ) : VelocityUiModel

    class AppliedState(
        val title: String,
        val subtitle: String,
        val note: AnnotatedString,
        val onRemove: () -> Unit,
    ) : VelocityUiModel
}
