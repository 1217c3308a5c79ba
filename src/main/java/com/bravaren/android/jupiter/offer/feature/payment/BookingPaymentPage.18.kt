package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.PendingResultUiModel
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

/**
 * Stacks one of each Velocity state in a single column so they can be compared side by side. All
 * text and values are fixed samples, and every click action is empty.
 */
@Composable private fun VelocityPreview() {
    Column(Mod.stick, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        VelocityInitialState(
            state = VelocityUiModel.InitialState(UIButton(text = "Use Velocity Points")),
            modifier = Mod.block,
        )
        // The link-membership flag starts as false and is created with remember, so it only works
        // inside a composition.
        VelocityPreLoginState(
            state =
                VelocityUiModel.PreLoginState(
                    title = stringResource(id = R.string.velocity_pre_login_title),
                    subtitle = stringResource(id = R.string.velocity_pre_login_message),
                    loginButton =
                        UIButton(
                            text = stringResource(id = R.string.velocity_pre_login_button),
                            onClickAction = {},
                        ),
                    {},
                    linkMembershipIsRunning = remember { mutableStateOf(false) },
                ),
            modifier = Mod.block,
        )
        VelocityPreBurnState(
            state =
                VelocityUiModel.PreBurnState(
                    title = stringResource(id = R.string.velocity_pre_burn_title),
                    velocityNumber = "Velocity number: 1958018242".asAnnotated(),
                    instruction = stringResource(id = R.string.velocity_pre_burn_message),
                    unlinkButton =
                        UIButton(text = stringResource(id = R.string.velocity_pre_burn_unlink)),
                    usePointsButton =
                        UIButton(text = stringResource(id = R.string.velocity_pre_burn_use_points)),
                ),
            modifier = Mod.block,
        )
        // Here only the velocity number is annotated. The title and subtitle stay plain strings.
        VelocityAppliedState(
            state =
                VelocityUiModel.AppliedState(
                    title = "285,571 points applied",
                    subtitle = "Saving A$385",
                    velocityNumber = "Velocity number: 1958018242".asAnnotated(),
                    {},
                ),
            modifier = Mod.block,
        )
    }
}

/**
 * This emits the heading and spacer with no container of its own, so the caller's parent layout
 * decides how they are arranged.
 */
@Composable
private fun PaymentHeader() {
    Text(
        text = stringResource(R.string.payment_method),
        modifier = Mod.brick,
        style = LuxStyle.pageHeading,
    )
    VerticalSpacer(size = Spacing.normal)
}

@Composable
private fun PaymentPendingPagePreview() {
    // The empty lambda means nothing happens when the page calls back.
    PaymentPendingPage(PendingResultUiModel("Pending", false), {})
}
