/*
 * Renders a room's inclusions in Compose: LUX+ subscriber perks, longer-stay bonus inclusions,
 * regular inclusions and LUX+ upsell prompts, with a cap on listed items and a "view all" button.
 * RoomInclusions reads membership from the user profile and hands off to RenderRoomInclusions.
 * That function splits OrderInclusions into regular, bonus and subscriber lists and picks the cap.
 * InclusionsContent then lays out the sections top to bottom. Bonus items use up cap slots before
 * regular items do, and preferBonus hides the regular list whenever any bonus item exists.
 * Previews call InclusionsContent directly with fixed lists, skipping the split.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.bravaren.android.jupiter.base.R
import com.bravaren.core.components.loyalty.LuxPlusInclusions
import com.bravaren.core.components.loyalty.LuxPlusInclusionsInfo
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.itemsForAll
import com.bravaren.core.domain.model.itemsForSubscribers
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.IconItem
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.previews.OfferUIPreviews
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get

/**
 * Caps used when the caller gives no maximum: the short one when subscriber items exist, the long
 * one otherwise.
 */
private const val LongListSize = 5
private const val ShortListSize = 3

/**
 * The membership flag comes from the repository's profile here, while RenderRoomInclusions takes
 * it as a plain parameter; the repository defaults to a Koin get(), so Koin must be able to supply
 * one unless a repository is passed in.
 */
@Composable
fun RoomInclusions(
    inclusions: OrderInclusions,
    context: MembershipContext?,
    preferBonus: Boolean,
    maximumNumberOfItems: Int? = null,
    userProfileRepository: UserProfileRepository = get(),
    onLuxPlusInfoClick: (Upsell) -> Unit,
    onShowAllInclusionsClicked: () -> Unit
) {
    // user holds the latest profile from collectWhenStarted, and isLuxPlusMember is evaluated from
    // it on each recomposition.
    val user by userProfileRepository.userProfile.collectWhenStarted()
    RenderRoomInclusions(
        inclusions = inclusions,
        context = context,
        preferBonus = preferBonus,
        maximumNumberOfItems = maximumNumberOfItems,
        isLuxPlusMember = user.isLuxPlusMember(),
        onLuxPlusInfoClick = onLuxPlusInfoClick,
        onShowAllInclusionsClicked = onShowAllInclusionsClicked
    )
}

/**
 * Builds the three lists and the item cap from OrderInclusions, then delegates all layout to
 * InclusionsContent; isLuxPlusMember defaults to false.
 */
@Composable
fun RenderRoomInclusions(
    inclusions: OrderInclusions,
    context: MembershipContext?,
    preferBonus: Boolean,
    maximumNumberOfItems: Int? = null,
    isLuxPlusMember: Boolean = false,
    onLuxPlusInfoClick: (Upsell) -> Unit,
    onShowAllInclusionsClicked: () -> Unit
) {
    // remember is keyed on inclusions, so this split is recomputed only when inclusions changes.
    // partition puts non-bonus items first, so "regular" is
    // the first list and "bonus" the second.
    val (regular, bonus) = remember(inclusions) {
        // Bonus is either inside the detailed items or inside a separated array
        inclusions.detailedItems?.partition { !it.isBonus }
            ?: (inclusions.items.map { DetailedInclusion(it, null, false, false, null, null) }
                to (inclusions.bonus?.map { DetailedInclusion(it, null, false, true, null, null) } ?: listOf()))
    }
    // regularItems and bonusItems are each list passed through itemsForAll; subscriberItems joins
    // itemsForSubscribers of both lists, regular entries first. Each remember is keyed on its
    // source lists, so these rerun only when the split above changes.
    val regularItems = remember(regular) { regular.itemsForAll() }
    val bonusItems = remember(bonus) { bonus.itemsForAll() }
    val subscriberItems = remember(regular, bonus) { regular.itemsForSubscribers() + bonus.itemsForSubscribers() }

    // An explicit maximum always wins, even 0; otherwise, for example, any subscriber item gives a
    // cap of 3 and none gives 5.
    val maximumItems = maximumNumberOfItems
        ?: if (subscriberItems.isNotEmpty()) ShortListSize else LongListSize

    InclusionsContent(
        regular = regularItems,
        bonus = bonusItems,
        luxPlusInclusions = subscriberItems,
        luxPlusTagTitle = inclusions.luxPlusTagTitle,
        context = context,
        isLuxPlusMember = isLuxPlusMember,
        maximumNumberOfItems = maximumItems,
        preferBonus = preferBonus,
        onLuxPlusInfoClick = onLuxPlusInfoClick,
        onShowAllInclusionsClicked = onShowAllInclusionsClicked
    )

}

/**
 * Section order is: upsell tag, LUX+ perks, bonus, regular, non-member info rows, then see all;
 * only the bonus and regular lists are limited or counted by maximumNumberOfItems.
 */
@Composable
private fun InclusionsContent(
    regular: List<DetailedInclusion>,
    bonus: List<DetailedInclusion>,
    luxPlusInclusions: List<DetailedInclusion>,
    luxPlusTagTitle: String?,
    context: MembershipContext?,
    isLuxPlusMember: Boolean = false,
    maximumNumberOfItems: Int,
    preferBonus: Boolean,
    onLuxPlusInfoClick: (Upsell) -> Unit,
    onShowAllInclusionsClicked: () -> Unit
) {
    // Bonus items are always shown in full and take slots first: cap 5 with 3 bonus leaves 2
    // regular rows, and with 6 bonus the raw −1 is clamped to 0, which also keeps take() in
    // RegularInclusionsPart from getting a negative count.
    val maximumRegularItem = (maximumNumberOfItems - bonus.count()).coerceAtLeast(0)
    // Null when context is null, has no upsells, or has none of type LuxPlusInclusions.
    val upsell = context?.inclusionUpsell
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.double),
        horizontalAlignment = Alignment.Start,
    ) {
        // The generic tag appears only without an inclusions upsell; with one, non-members instead
        // get the info rows further down.
        if (upsell == null) {
            LuxPlusUpsellTag(
                membershipContext = context,
                isLuxPlusMember = isLuxPlusMember,
            )
        }

        // LUX+ perks appear whatever the cap and are left out of both the regular slot count and
        // the see-all check.
        LuxPlusPart(luxPlusTagTitle, detailedItems = luxPlusInclusions)

        if (bonus.isNotEmpty()) {
            BonusPart(bonus)
        }
        // Only display regular part if there's still item to display according to the maxItem displayable
        if ((!preferBonus || bonus.isEmpty()) && maximumRegularItem > 0 && regular.isNotEmpty()) {
            // Entered only when slots remain and regular items exist; with preferBonus true, any
            // bonus item hides the whole regular list even if slots are left.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Reached only with preferBonus false, so this heading appears whenever bonus
                // items sit above the regular list.
                if (!preferBonus && bonus.isNotEmpty()) {
                    YouAlsoGet()
                }
                RegularInclusionsPart(
                    regular,
                    maximumRegularItem
                )
            }
        }

        // Info rows for non-members only; both rows need the inclusions upsell, and a click passes
        // that upsell (the inner it) to onLuxPlusInfoClick. This first row shows the membership
        // context's description.
        if (isLuxPlusMember.not()) {
            context?.description?.let { description ->
                upsell?.let {
                    LuxPlusInclusionsInfo(
                        null,
                        description,
                    ) {
                        onLuxPlusInfoClick(it)
                    }
                }
            }

            // This second row shows the upsell's shortBenefitTitle, so both rows appear together
            // when both texts exist.
            upsell?.shortBenefitTitle?.let { description ->
                upsell?.let {
                    LuxPlusInclusionsInfo(
                        null,
                        description,
                    ) {
                        onLuxPlusInfoClick(it)
                    }
                }

            }
        }

        // Make sure "see all" is displayed only if there are more items than the maximum
        if (regular.count() + bonus.count() > maximumNumberOfItems) {
            // The count includes regular items hidden by preferBonus: 4 regular and 3 bonus with
            // cap 5 give 7 > 5, so the button shows though only the 3 bonus rows are listed;
            // subscriber items never count.
            SeeAll(onShowAllInclusionsClicked)
        }
    }
}

/**
 * Skips LuxPlusInclusions entirely for an empty list; the heading may be null.
 */
@Composable
private fun LuxPlusPart(heading: String?, detailedItems: List<DetailedInclusion>) {
    if (detailedItems.isNotEmpty()) {
        LuxPlusInclusions(heading, detailedItems)
    }
}

/**
 * Shows the first maximumNumberOfItems entries in list order, with icon names resolved by
 * IconMapper; take() needs a non-negative count, which the caller's clamp ensures.
 */
@Composable
private fun RegularInclusionsPart(
    inclusions: List<DetailedInclusion>,
    maximumNumberOfItems: Int
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalAlignment = Alignment.Start,
    ) {
        inclusions.take(maximumNumberOfItems).forEach {
            IconItem(
                icon = IconMapper.mapIcon(it.icon),
                text = it.name.asAnnotated(),
                isHighlighted = it.isHighlighted
            )
        }
    }
}

/**
 * Lists every bonus item with no cap under the longer-stay label, drawing icon and text in
 * extraContent colour, whereas regular rows use IconItem's default colours.
 */
@Composable
private fun BonusPart(detailedItems: List<DetailedInclusion>) {
    if (detailedItems.isNotEmpty()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.label_longer_stay_inclusions),
                style = LuxStyle.body2Medium
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.normal),
                horizontalAlignment = Alignment.Start,
            ) {
                detailedItems.forEach {
                    IconItem(
                        icon = IconMapper.mapIcon(it.icon),
                        text = it.name.asAnnotated(),
                        textColor = Lux.colors.extraContent,
                        iconColor = Lux.colors.extraContent,
                        isHighlighted = it.isHighlighted
                    )
                }
            }
        }
    }
}

@Composable
private fun YouAlsoGet() {
    Text(
        text = stringResource(id = R.string.room_you_will_also_get),
        style = LuxStyle.body2Medium
    )
}

/**
 * Tertiary button with the "view all" label; a click only calls onShowAllInclusionsClicked.
 */
@Composable
private fun SeeAll(onShowAllInclusionsClicked: () -> Unit) {
    Button.Tertiary(
        text = stringResource(id = R.string.inclusions_view_all),
        textStyle = LuxStyle.noteHeading,
        Mod.slab,
        onClick = onShowAllInclusionsClicked
    )
}

/**
 * Produces one line: the longer-stay label in the Text's extraContent colour, followed by the "for
 * longer" text in a different style.
 */
@Composable
fun HasBonusForLongerStay() {
    Text(
        text = buildAnnotatedString {
            append(stringResource(id = R.string.label_longer_stay_inclusions))
            // Everything appended after this push, including the space, takes primaryContent
            // colour at normal weight; the style is never popped, which leaves the rest of the
            // string styled this way.
            pushStyle(
                SpanStyle(
                    color = Lux.colors.primaryContent,
                    fontWeight = FontWeight.Normal
                )
            )
            append(" ")
            append(stringResource(id = R.string.label_for_longer))
        },
        color = Lux.colors.extraContent,
        style = LuxStyle.body2Medium
    )
}

/**
 * Picks the first upsell of type LuxPlusInclusions; null if upsells is null or none match.
 */
private val MembershipContext.inclusionUpsell: Upsell?
    get() = upsells?.firstOrNull { it.type == Upsell.Type.LuxPlusInclusions }

/**
 * Cap 5 with no bonus leaves 5 slots, so all 4 regular rows show and see all stays hidden (4 ≤ 5);
 * the upsell hides the tag, and membership defaults to false, so the info rows appear.
 */
@LuxPreview
@Composable
private fun PreviewRoomInclusions() {
    PreviewTheme {
        InclusionsContent(
            regular = listOf(
                DetailedInclusion("Couples retreat", icon = "heart", isHighlighted = true),
                DetailedInclusion("Return transfers", icon = "bus"),
                DetailedInclusion("Breakfast daily", icon = "cutlery"),
                DetailedInclusion("Wifi", isHighlighted = true, icon = "wifi"),
            ),
            bonus = listOf(),
            luxPlusInclusions = listOf(),
            luxPlusTagTitle = "LUX+ Perks",
            context = getMockMembershipContext(withUpsell = true),
            preferBonus = true,
            maximumNumberOfItems = 5,
            onLuxPlusInfoClick = {},
            onShowAllInclusionsClicked = {},
        )
    }
}

/**
 * preferBonus with 3 bonus items hides the 4 regular rows, yet 4 + 3 = 7 > 5 still shows see all.
 */
@LuxPreview
@Composable
private fun PreviewRoomInclusionsBonus() {
    PreviewTheme {
        InclusionsContent(
            regular = listOf(
                DetailedInclusion("Couples retreat", icon = "heart", isHighlighted = true),
                DetailedInclusion("Return transfers", icon = "bus"),
                DetailedInclusion("Breakfast daily", icon = "cutlery"),
                DetailedInclusion("Wifi", isHighlighted = true, icon = "wifi"),
            ),
            bonus = listOf(
                DetailedInclusion(name = "Free sessions on rooftop cinema", icon = "hotel"),
                DetailedInclusion(name = "Buy one get one on extra activities", icon = "hotel"),
                DetailedInclusion(name = "2 drinks per couple every day", icon = "hotel"),
            ),
            luxPlusInclusions = listOf(),
            luxPlusTagTitle = null,
            context = getMockMembershipContext(withUpsell = true),
            preferBonus = true,
            maximumNumberOfItems = 5,
            onLuxPlusInfoClick = {},
            onShowAllInclusionsClicked = {},
        )
    }
}

/**
 * No regular items, so the regular section is skipped; 3 ≤ 5 keeps see all hidden.
 */
@LuxPreview
@Composable
private fun PreviewRoomInclusionsBonusOnly() {
    PreviewTheme {
        InclusionsContent(
            regular = listOf(),
            bonus = listOf(
                DetailedInclusion(name = "Free sessions on rooftop cinema", icon = "hotel"),
                DetailedInclusion(name = "Buy one get one on extra activities", icon = "hotel"),
                DetailedInclusion(name = "2 drinks per couple every day", icon = "hotel"),
            ),
            luxPlusInclusions = listOf(),
            luxPlusTagTitle = null,
            context = getMockMembershipContext(withUpsell = true),
            preferBonus = true,
            maximumNumberOfItems = 5,
            onLuxPlusInfoClick = {},
            onShowAllInclusionsClicked = {},
        )
    }
}

/**
 * Both lists empty, so only the non-member upsell info rows are drawn.
 */
@LuxPreview
@Composable
private fun PreviewRoomInclusionsBonusEmpty() {
    PreviewTheme {
        InclusionsContent(
            regular = listOf(),
            bonus = listOf(),
            luxPlusInclusions = listOf(),
            luxPlusTagTitle = null,
            context = getMockMembershipContext(withUpsell = true),
            preferBonus = true,
            maximumNumberOfItems = 5,
            onLuxPlusInfoClick = {},
            onShowAllInclusionsClicked = {},
        )
    }
}

/**
 * preferBonus false: 5 − 3 = 2 regular rows appear under the "also get" heading after the 3 bonus
 * rows, and 7 > 5 shows see all.
 */
@LuxPreview
@Composable
private fun PreviewRoomInclusionsNotPreferBonus() {
    PreviewTheme {
        InclusionsContent(
            regular = listOf(
                DetailedInclusion("Couples retreat", icon = "heart", isHighlighted = true),
                DetailedInclusion("Return transfers", icon = "bus"),
                DetailedInclusion("Breakfast daily", icon = "cutlery"),
                DetailedInclusion("Wifi", isHighlighted = true, icon = "wifi"),
            ),
            bonus = listOf(
                DetailedInclusion("Free sessions on rooftop cinema", icon = "hotel"),
                DetailedInclusion("Buy one get one on extra activities", icon = "hotel"),
                DetailedInclusion("2 drinks per couple every day", icon = "hotel"),
            ),
            luxPlusInclusions = listOf(),
            luxPlusTagTitle = null,
            context = getMockMembershipContext(withUpsell = true),
            preferBonus = false,
            maximumNumberOfItems = 5,
            onLuxPlusInfoClick = {},
            onShowAllInclusionsClicked = {},
        )
    }
}

/**
 * Adds 3 LUX+ perks under the "LUX+ Perks" heading; they change neither the regular slots nor the
 * see-all count, which stays 7 > 5.
 */
@LuxPreview
@Composable
private fun PreviewRoomInclusionsWithLuxPlus() {
    PreviewTheme {
        InclusionsContent(
            regular = listOf(
                DetailedInclusion("Couples retreat", icon = "heart", isHighlighted = true),
                DetailedInclusion("Return transfers", icon = "bus"),
                DetailedInclusion("Breakfast daily", icon = "cutlery"),
                DetailedInclusion("Wifi", isHighlighted = true, icon = "wifi"),
            ),
            bonus = listOf(
                DetailedInclusion(name = "Free sessions on rooftop cinema", icon = "hotel"),
                DetailedInclusion(name = "Buy one get one on extra activities", icon = "hotel"),
                DetailedInclusion(name = "2 drinks per couple every day", icon = "hotel"),
            ),
            luxPlusInclusions = listOf(
                DetailedInclusion(name = "Exclusive late check-out", icon = "hotel"),
                DetailedInclusion(name = "Priority upgrade", icon = "hotel"),
                DetailedInclusion(name = "25% off heavily reduced deals", icon = "hotel"),
            ),
            luxPlusTagTitle = "LUX+ Perks",
            context = getMockMembershipContext(withUpsell = true),
            preferBonus = true,
            maximumNumberOfItems = 5,
            onLuxPlusInfoClick = {},
            onShowAllInclusionsClicked = {},
        )
    }
}

// Preview membership: with an upsell it carries the sample LUX+ inclusions upsell.
private fun getMockMembershipContext(withUpsell: Boolean) = MembershipContext(
    upsells = if (withUpsell) listOf(OfferUIPreviews.inclusionsUpsell) else null,
    description = "Extra bonus inclusions",
)
