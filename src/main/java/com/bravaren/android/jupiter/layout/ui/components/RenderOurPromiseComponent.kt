/*
 * Renders a promise card: a logo, a markdown heading, three icon-and-text rows, and for guests
 * only a sign-in button with a note under it. RenderOurPromiseComponent gets the authentication
 * repository from Koin, reads the user account once, and passes whether one exists into the card
 * inside LuxTheme. OurPromiseComponent draws the card. Its button writes a Moshi-serialized
 * navigation model into the AccountAuth destination's bundle and then navigates there. PromiseItem
 * lays out one row, and two previews show the guest state in light and dark themes.
 */
package com.bravaren.android.jupiter.layout.ui.components

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.PreviewDarkTheme
import com.bravaren.core.ui.theme.PreviewTheme
import org.koin.androidx.compose.get

/**
 * Shared by all three PromiseItem icons, so the rows line up at one icon size.
 */
private val PROMISE_ITEM_ICON_SIZE = 20.dp

@Composable
fun RenderOurPromiseComponent(
    authTrigger: String,
    snowplowContexts: List<SnowplowContext>? = null,
) {
    val authenticationRepository = get<AuthenticationRepository>()
    // remember has no keys, so the account is read once per time this composable enters
    // composition. If the user signs in while the card is shown, the button stays until the
    // composable is composed afresh.
    val account = remember { authenticationRepository.getUserAccount() }
    LuxTheme(true) {
        OurPromiseComponent(
            authTrigger =  authTrigger,
            isAuthenticatedUser = account != null,
            snowplowContexts = snowplowContexts,
        )
    }
}

/**
 * Takes the auth state as a plain Boolean, so the card can be drawn without a repository, as the
 * previews do. The navigation controller defaults to the one Koin provides.
 */
@Composable
internal fun OurPromiseComponent(
    authTrigger: String,
    isAuthenticatedUser: Boolean,
    snowplowContexts: List<SnowplowContext>? = null,
    luxNavController: LuxNavController = get(),
) {
    Surface {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = Paddings.big,
                    vertical = Paddings.biggest,
                )
                .fillMaxWidth(),
        ) {
            // sizeIn only caps the logo at 47 dp each way, so a smaller painter keeps its own
            // size. The null description leaves the icon out of accessibility announcements.
            Icon(
                painter = painterResource(R.drawable.ic_le_logo_no_title),
                contentDescription = null,
                modifier = Modifier
                    .sizeIn(
                        maxWidth = 47.dp,
                        maxHeight = 47.dp,
                    ),
                tint = Lux.colors.iconTint,
            )

            Spacer(modifier = Modifier.height(Margins.small))

            MarkdownText(
                text = stringResource(R.string.our_promise_subtitle),
                style = LuxStyle.bigHeading,
            )

            Spacer(modifier = Modifier.height(19.dp))

            PromiseItem(
                R.drawable.ic_unlock,
                stringResource(R.string.our_promise_1),
            )

            Spacer(modifier = Modifier.height(11.dp))

            PromiseItem(
                R.drawable.ic_star,
                stringResource(R.string.our_promise_2),
            )

            Spacer(modifier = Modifier.height(11.dp))

            PromiseItem(
                R.drawable.ic_phone,
                stringResource(R.string.our_promise_3),
            )

            // Authenticated users see the card end after the third promise row. The button and
            // join note are composed only for guests.
            if (!isAuthenticatedUser) {
                Spacer(modifier = Modifier.height(Margins.standard))

                Column(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Button.Primary(
                        size = Button.Size.Large,
                        text = stringResource(R.string.our_promise_sign_in),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // The bundle belongs to the AccountAuth destination value itself. Each
                        // click therefore replaces its nav_model entry with this card's
                        // authTrigger and contexts, and the stale entry is dropped first.
                        val destination: NavigationDestination = NavigationDestination.AccountAuth
                        val navModel = NavigationDestination.AccountAuth.NavModel(
                            authTrigger,
                            snowplowContexts,
                        )
                        // The nav model is passed to the destination as URI-encoded JSON
                        destination.bundle.remove("nav_model")
                        // Uri.encode escapes the JSON punctuation, so the value survives being
                        // carried as a string. For example, {"a":1} becomes %7B%22a%22%3A1%7D.
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(
                                luxNavController.moshi
                                    .adapter(NavigationDestination.AccountAuth.NavModel::class.java)
                                    .toJson(navModel)
                            ),
                        )
                        // Called only after the bundle holds the freshly encoded model, so the
                        // destination receives this click's authTrigger rather than an earlier
                        // one.
                        luxNavController.navigate(destination)
                    }

                    Spacer(modifier = Modifier.height(Margins.small))

                    Text(
                        text = stringResource(R.string.our_promise_join),
                        style = LuxStyle.noteHeading,
                    )
                }
            }
        }
    }
}

@Composable
private fun PromiseItem(@DrawableRes iconId: Int, label: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconId),
            contentDescription = null,
            modifier = Modifier
                .size(PROMISE_ITEM_ICON_SIZE),
            tint = Lux.colors.iconTint,
        )
        Spacer(modifier = Modifier.width(11.dp))
        Text(
            text = label,
            style = LuxStyle.body,
        )
    }
}

/**
 * Forces the guest state, so the sign-in button and join note are drawn. snowplowContexts is left
 * at its null default.
 */
@Preview
@Composable
private fun OurPromisePreview() {
    PreviewTheme {
        OurPromiseComponent(
            authTrigger = "PreviewWishlisted_Guest",
            isAuthenticatedUser = false,
        )
    }
}

/**
 * Same guest-state card as the light preview, wrapped in the dark preview theme instead.
 */
@Preview
@Composable
private fun OurPromisePreviewDark() {
    PreviewDarkTheme {
        OurPromiseComponent(
            authTrigger = "PreviewWishlisted_Guest",
            isAuthenticatedUser = false,
        )
    }
}
