/*
 * Builds the greeting headers for two screens: a compact explore-screen bar and a larger
 * account-screen block. Both call buildMessageString, which chooses a morning, afternoon or
 * evening greeting from the device clock, or an anonymous welcome when no name is given. The
 * explore bar shows the brand logo and then either a plan label or the greeting, with a
 * notification bell at the far end. The account block shows the greeting next to a bell, then any
 * plan labels, the email and a member-since line when that data is present.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.R
import com.bravaren.core.domain.model.BrandLogo
import com.bravaren.core.domain.utils.formatMemberSince
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.feature.notification.ui.BellView
import com.bravaren.feature.notification.ui.NotificationBellNavModel
import java.util.Calendar
import java.util.Date

/**
 * Used with sizeIn, so this only caps the logo at 32dp in each direction; a smaller drawable keeps
 * its own size.
 */
private val LogoSize = 32.dp

@Composable
fun ExploreWelcomeMessage(
        name: String?,
        brandLogo: BrandLogo,
        loyaltyAccount: Boolean,
        freePreviewAccount: Boolean
) {

    // Passing false picks the single-line greeting strings, which suit the 56dp bar.
    val message = buildMessageString(name, false)
    // This when is used as a value, so it must cover every BrandLogo case; a new case needs a
    // drawable mapped here.
    val logoRes =
            when (brandLogo) {
                BrandLogo.DEFAULT -> R.drawable.ic_le_logo_no_title
                BrandLogo.XMAS -> R.drawable.ic_le_logo_no_title_xmas
            }

    // Only the DEFAULT logo is tinted black100; the XMAS drawable keeps its own colours because
    // the filter is null.
    val filter = if (brandLogo == BrandLogo.DEFAULT) ColorFilter.tint(Palette.black100) else null

    FullWidthRow(
            modifier = Modifier.height(56.dp).fillMaxWidth().padding(horizontal = Spacing.double),
            verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                    painter = painterResource(logoRes),
                    contentDescription = null,
                    modifier = Modifier.sizeIn(maxWidth = LogoSize, maxHeight = LogoSize),
                    colorFilter = filter
            )

            Spacer(Modifier.width(Spacing.normal))

            // A loyalty account takes priority over free preview, and either label takes the
            // greeting's place, so the greeting shows only when both flags are false.
            if (loyaltyAccount) {
                Image(
                        painter = painterResource(R.drawable.ic_lux_plus_label_small),
                        contentDescription = null
                )
            } else if (freePreviewAccount) {
                Image(
                        painter = painterResource(R.drawable.ic_lux_plus_free_preview_small_label),
                        contentDescription = null
                )
            } else {
                // Two lines with an ellipsis keep a long name inside the fixed-height row.
                Text(
                        message,
                        modifier = Modifier.padding(end = Spacing.double),
                        color = Lux.colors.mainContent,
                        overflow = TextOverflow.Ellipsis,
                        style = LuxStyle.control,
                        maxLines = 2
                )
            }
        }
        // Each screen gives its bell a different identifier string: "explore_bell" here and
        // "account_bell" below.
        BellView(NotificationBellNavModel("explore_bell"))
    }
}

@Composable
fun AccountWelcomeMessage(
        name: String?,
        email: String?,
        createdAt: Date?,
        loyaltyAccount: Boolean,
        freePreviewAccount: Boolean,
) {

    // Passing true picks the new-line greeting variants for the large heading.
    val message = buildMessageString(name, true)

    Column(
            modifier = Mod.frame,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        FullWidthRow(verticalAlignment = Alignment.Top) {
            Text(
                    message,
                    modifier = Mod.stick,
                    style = LuxStyle.bigHeading,
            )

            BellView(NotificationBellNavModel("account_bell"))
        }

        // Unlike the explore bar, both labels can appear here, one above the other, each followed
        // by a normal-size spacer.
        if (loyaltyAccount) {
            Image(
                    painter = painterResource(R.drawable.ic_lux_plus_label),
                    contentDescription = null
            )

            VerticalSpacer(Spacing.normal)
        }

        if (freePreviewAccount) {
            Image(
                    painter = painterResource(R.drawable.ic_lux_plus_free_preview_label),
                    contentDescription = null
            )

            VerticalSpacer(Spacing.normal)
        }

        if (email != null) {
            Text(email, style = LuxStyle.body)
        }

        // The half spacer is added only before the member-since line, even when no email is shown
        // above it.
        if (createdAt != null) {

            Spacer(Modifier.height(Spacing.half))

            // The formatted join date is uppercased before it is put into the member_since format
            // string.
            Text(
                    text =
                            stringResource(
                                    R.string.member_since,
                                    formatMemberSince(createdAt).uppercase()
                            ),
                    style = LuxStyle.tagLite
            )
        }
    }
}

@Composable
private fun buildMessageString(name: String?, newLine: Boolean) =
        name?.let {
            // Calendar.getInstance uses the device's default time zone. The hour is read during
            // composition, so the greeting changes only when the composable recomposes.
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            // Worked cases: 9 falls in 0..11 and gives the morning greeting, 14 falls in 12..17
            // and gives afternoon, and 18 or 23 reach the else branch for evening.
            when (hour) {
                // 12am - 11:59am
                in 0..11 ->
                        stringResource(
                                if (newLine) R.string.welcome_morning_new_line
                                else R.string.welcome_morning,
                                it
                        )
                // 12pm - 5:59pm
                in 12..17 ->
                        stringResource(
                                if (newLine) R.string.welcome_afternoon_new_line
                                else R.string.welcome_afternoon,
                                it
                        )
                // 6pm - 11:59pm
                else ->
                        stringResource(
                                if (newLine) R.string.welcome_evening_new_line
                                else R.string.welcome_evening,
                                it
                        )
            }
        }
                ?: stringResource(R.string.welcome_anon)

/**
 * The preview turns on both flags so both plan labels render together, and passes the current date
 * so the member-since line appears.
 */
@Preview
@Composable
fun AccountWelcomeMessagePreview() {
    PreviewTheme {
        AccountWelcomeMessage(
                name = "Alex",
                email = "alex@mail.example",
                createdAt = Date(),
                loyaltyAccount = true,
                freePreviewAccount = true,
        )
    }
}
