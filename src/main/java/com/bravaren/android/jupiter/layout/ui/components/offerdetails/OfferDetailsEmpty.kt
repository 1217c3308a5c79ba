/*
 * Draws a full-screen empty state for offer details: a heading, a body text and a primary button,
 * plus a close toolbar at the top when shown as a modal. The button is pinned to the vertical
 * center, and the two texts are stacked above it, so longer text grows upward without moving the
 * button. The isModal flag picks both the button label and the navigation call.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get

/**
 * The controller defaults to the instance Koin resolves, and a caller can pass its own instead.
 */
@Composable
fun RenderOfferDetailsEmptyState(
        isModal: Boolean,
        controller: LuxNavController = get()
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (navigationIcon, title, description, button) = createRefs()
        // The scope is bound to this composition, so a launched navigation call is cancelled if
        // the screen leaves composition first.
        val scope = rememberCoroutineScope()
        Box(
                modifier = Modifier.constrainAs(navigationIcon) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
        ) {
            // When the screen is not modal, the Box stays empty and no toolbar is drawn, which
            // leaves the button as the only on-screen way out.
            if (isModal) {
                LuxToolbar(title = null, onClose = { controller.navigateUp() })
            }
        }
        Button.Primary(
                size = Button.Size.Large,
                onClick = {
                    scope.launch {
                        // The modal case leaves with navigateUp, the same call the toolbar close
                        // uses, while the pushed case uses navigateBack.
                        if (isModal) {
                            controller.navigateUp()
                        } else {
                            controller.navigateBack()
                        }
                    }
                },
                text = stringResource(
                        id = if (isModal) {
                            R.string.offer_empty_cta_modal
                        } else {
                            R.string.offer_empty_cta_push
                        }
                ),
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Margins.big)
                        .constrainAs(button) {
                            // Only the button is constrained vertically to the parent, so it
                            // anchors the whole column.
                            centerVerticallyTo(parent)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
        )
        Text(
                text = stringResource(id = R.string.offer_empty_description),
                style = LuxStyle.body2,
                textAlign = TextAlign.Center,
                modifier = Modifier
                        .padding(horizontal = Margins.big)
                        .constrainAs(description) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // The description's bottom sits Margins.standard above the button's
                            // top edge.
                            bottom.linkTo(button.top, margin = Margins.standard)
                        }
        )
        Text(
                text = stringResource(id = R.string.offer_empty_title),
                style = LuxStyle.pageHeading,
                textAlign = TextAlign.Center,
                modifier = Modifier
                        .padding(horizontal = Margins.big)
                        .constrainAs(title) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // The title chains off the description with the smaller Margins.small
                            // gap, which keeps the heading close to its body text.
                            bottom.linkTo(description.top, margin = Margins.small)
                        }
        )
    }
}
