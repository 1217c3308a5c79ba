/*
 * Draws a contact-us block from a ContactUsSpec, driven by the UI state of a ContactUsViewModel.
 * While that state is loading it shows only a progress spinner. Once payload data is present, it
 * draws a colored box with a title, a subtitle and a row of call buttons, colored by the spec's
 * style. A WhatsApp button joins the row when the data enables it. If no data arrives, the error
 * data is shown as plain text instead.
 */
package com.bravaren.android.jupiter.layout.ui.components

import org.koin.androidx.compose.koinViewModel
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ContactUsSpec
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.contact.ContactUsViewModel
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.androidx.viewmodel.ext.android.toExtras
import org.koin.core.context.GlobalContext

@Composable
fun RenderContactUsComponent(spec: ContactUsSpec) {
    // Every contact component under the same view model store owner shares one
    // ContactUsViewModel, built by Koin with the owner's extras.
    val vm: ContactUsViewModel = koinViewModel()
    // The state holder is kept, not its value, so each read of data.value below sees the latest
    // state the helper exposes.
    val data = vm.uiState.collectWhenStarted()
    // The context is read here in composable scope, because the click lambdas below run outside
    // composition and cannot read LocalContext themselves.
    val context = LocalContext.current

    // Only LOADING gets the spinner; every other status falls to the else branch, which renders
    // content whenever payload data is non-null, whatever that status is.
    when (data.value.status) {
        ResourceStatus.LOADING ->
            CircularProgressIndicator()

        else ->
            data.value.data?.let { data ->

                val style = when (spec.style) {
                    // The when is exhaustive over the style enum, so adding a Style value needs a
                    // matching branch here before this compiles.
                    ContactUsSpec.Style.PRIMARY -> PrimaryStyle()
                    ContactUsSpec.Style.SECONDARY -> SecondaryStyle()
                }

                Box(
                    modifier = Modifier.background(style.backgroundColor),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Mod.brick
                            .padding(vertical = ExploreSpacing.largeTitle)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // A null spec title falls back to a string resource; the title goes
                        // through MarkdownText, while the subtitle below is plain Text.
                        MarkdownText(
                            spec.title
                                ?: stringResource(id = R.string.contact_us_subtitle),
                            style = LuxStyle.pageHeading + TextStyle(color = style.titleTextColor)
                        )

                        VerticalSpacer(16.dp)

                        Text(
                            text = spec.subtitle
                                ?: stringResource(id = R.string.contact_us_body),
                            style = LuxStyle.body + TextStyle(color = style.bodyTextColor)
                        )

                        VerticalSpacer(24.dp)

                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {

                            // Both buttons carry weight(1f), so with WhatsApp enabled they share
                            // the width left after the 16dp spacer equally; otherwise this button
                            // takes the whole row.
                            Button.IconTextButton(
                                text = stringResource(id = R.string.contact_us_call_us),
                                drawableResId = R.drawable.ic_phone,
                                size = Button.Size.Large,
                                modifier = Modifier.height(48.dp).weight(1f),
                                backgroundColor = style.ctaBackgroundColor,
                                contentColor = style.titleTextColor,
                                onClick = { vm.callLocal(context, "explore") },
                            )

                            if (data.whatsAppEnabled) {
                                // The spacer sits inside the condition, so a lone call button gets
                                // no leading gap.
                                Spacer(modifier = Modifier.width(16.dp))
                                Button.IconTextButton(
                                    text = stringResource(id = style.contactCtaTitleStringId),
                                    drawableResId = style.contactCtaDrawableId,
                                    size = Button.Size.Large,
                                    modifier = Modifier.height(48.dp).weight(1f),
                                    backgroundColor = style.ctaBackgroundColor,
                                    contentColor = style.titleTextColor,
                                    onClick = { vm.whatsApp(context) },
                                )
                            }
                        }
                    }
                }
            } ?: run {
                // This runs only when status is not LOADING and the payload is null, and shows
                // errorData's toString text directly to the user.
                Text(text = data.value.errorData.toString())
            }
    }
}
