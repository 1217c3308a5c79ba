package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.HiddenCardSpec
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getKoin
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf

// Draws a hidden carousel card (blurred image with a lock, upsell tag, tags, title,
// description and action button). Nothing is drawn for LuxPlus members.
@Composable
fun RenderHiddenCardSpec(
    cardSpec: HiddenCardSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    carouselType: String? = null,
    itemPosition: Int? = null,
    userProfileRepository: UserProfileRepository = get(),
    koin: Koin = getKoin(),
) {
    with(cardSpec) {
        val carouselCategory = parentCarousel?.category
        // Remembered without keys, so the scope is resolved once for this composition slot and
        // kept even if the category later changes. Cards with no parent carousel category all fall
        // back to the same scope id.
        val scope = remember {
            koin.getOrCreateScope<CarouselCategory>(carouselCategory?.name.orEmpty())
        }
        // The view model comes from the category scope, so cards with the same category share one
        // instance; the category itself may be null.
        val viewModel =
            scope.get<OfferCarouselViewModel>(parameters = { parametersOf(carouselCategory) })

        // Membership decides whether anything is drawn, so the card recomposes when the profile
        // emits.
        val user by userProfileRepository.userProfile.collectWhenStarted()
        // Null tags become an empty list.
        val rowUiModel = rememberOfferTagsRowUiModel(tags.orEmpty())

        // LuxPlus members get no card at all, not an empty placeholder.
        if (user.isLuxPlusMember.not()) {
            val style = SmallOfferCardUiStyle()
            // requiredWidth keeps every card at the style width whatever the parent allows, and a
            // tap anywhere on the card goes to the same handler as the button.
            Column(
                modifier = Modifier
                    .clickable { viewModel.onClick(cardSpec, carouselType, itemPosition) }
                    .requiredWidth(style.cardWidth).fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Centring puts the lock icon over the middle of the blurred image.
                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = createPainterForMedia(image, imageUrlResolver),
                        modifier = Modifier.blur(Spacing.double)
                            .width(style.cardWidth)
                            .height(style.imageHeight),
                        contentScale = ContentScale.Crop,
                        contentDescription = null,
                    )

                    Image(
                        painter = painterResource(id = R.drawable.ic_lock),
                        contentDescription = null
                    )
                }

                Spacer(modifier = Mod.stick)
                // The member flag passed here is always false, since this branch only runs for
                // non-members.
                LuxPlusUpsellTag(
                    content.membershipContext,
                    contentId?.id,
                    null,
                    primaryAction()?.route?.slug,
                    user.isLuxPlusMember,
                    Modifier.padding(bottom = Spacing.half)
                )

                TagsRow(
                    rowUiModel = rowUiModel
                )

                // The optional prefix gets the extraContent colour, and the title follows it in
                // the text's own colour.
                val titleString = buildAnnotatedString {
                    val titlePrefix = content.titlePrefix
                    if (titlePrefix != null) {
                        pushStyle(
                            SpanStyle(
                                color = Lux.colors.extraContent
                            )
                        )
                        append(titlePrefix)
                        // Popping ends the prefix span so the colour does not carry into the
                        // title.
                        pop()
                    }
                    append(title)
                }

                Text(
                    modifier = Mod.stick,
                    text = titleString,
                    style = LuxStyle.bodyMedium
                )

                // The description line is left out entirely when absent.
                if (description != null) {
                    Text(
                        text = description,
                        modifier = Mod.slab,
                        style = LuxStyle.subscript,
                    )
                }

                // The button is drawn only when an action title exists, and it runs the same click
                // handler as the card.
                val actionTitle = content.actionTitle
                if (actionTitle != null) {
                    OutlinedButton(
                        modifier = Mod.stick.fillMaxWidth(),
                        border = BorderStroke(
                            ButtonDefaults.OutlinedBorderSize,
                            Lux.colors.loyalty
                        ),
                        shape = RoundedCornerShape(2.dp),
                        onClick = {
                            viewModel.onClick(cardSpec, carouselType, itemPosition)
                        },
                        content = {
                            Text(
                                modifier = Modifier.padding(vertical = Spacing.half),
                                text = actionTitle,
                                style = LuxStyle.body2,
                                color = Lux.colors.loyalty
                            )
                        }
                    )
                }
            }
        }
    }
}
