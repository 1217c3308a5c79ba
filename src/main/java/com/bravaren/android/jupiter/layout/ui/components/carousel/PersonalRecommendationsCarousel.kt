/*
 * Shows a personal recommendations carousel in one of two modes chosen from the spec. When the
 * spec has cards, it shows a title and a tappable edit-preferences link, both read as state from
 * the view model. The cards are then wrapped in a plain CarouselSpec and passed to
 * RenderCarouselSpec. When the spec has no cards but has a token and a slug, rendering goes to
 * RenderCarouselLazyLoadSpec. If neither case holds, nothing is emitted.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.CarouselPersonalRecommendationsSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.CarouselType
import com.bravaren.android.jupiter.layout.viewmodel.PersonalRecommendationsCarouselViewModel
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.koinViewModel

/**
 * The view model is resolved through Koin unless a caller passes one in, for example in a preview
 * or a test.
 */
@Composable
fun PersonalRecommendationsCarousel(spec: CarouselPersonalRecommendationsSpec, imageUrlResolver: (pictureId: String, transformation: Transformation<*>?) -> String, bottomSheetProvider: (BottomSheetContentHolder) -> Unit, model: PersonalRecommendationsCarouselViewModel = koinViewModel()) {
    // Cards take priority, so a spec with both cards and a token is never lazy-loaded.
    if (spec.cards != null) {
        if (spec.cards.isEmpty()) {
            // An empty card list shows only a zero-size spacer, hiding the title and link as well
            // as the carousel.
            Spacer(Modifier.size(0.dp))
        } else {
            // collectAsState makes this composable recompose whenever the view model emits a new
            // title or action.
            val title by model.title.collectAsState()
            val editPrefsAction by model.editPrefsAction.collectAsState()
            Column {
                Column(Mod.brick.padding(top = DefaultOfferCarouselUIStyle.imageTopPadding)) {
                    MarkdownText(text = title, style = DefaultOfferCarouselUIStyle.provideTitleStyle())
                    VerticalSpacer(Spacing.normal)

                    // The tap offset given to onClick is ignored, so a tap anywhere on the text
                    // runs the action.
                    val annotated = editPrefsAction.text.asAnnotated()
                    ClickableText(text = annotated, style = LuxStyle.body2.copy(textDecoration = TextDecoration.Underline), onClick = {
                        editPrefsAction.onClick()
                    })
                }

                // Title, subtitle, actions, filters and tags are all passed as null, while the
                // category is fixed to PersonalisedRecommendations and the slug to UNKNOWN.
                RenderCarouselSpec(
                    spec = CarouselSpec(
                        style = spec.style,
                        cards = spec.cards,
                        title = null,
                        subtitle = null,
                        category = CarouselCategory.PersonalisedRecommendations,
                        actions = null,
                        filters = null,
                        slug = CarouselType.UNKNOWN,
                        tags = null,
                    ),
                    imageUrlResolver = imageUrlResolver,
                    bottomSheetProvider = bottomSheetProvider
                )
            }
        }
    } else if (spec.token != null && spec.slug != null) {
        // Token and slug are non-null here because of the check above; category and style are
        // copied across unchanged.
        val token = spec.token
        val style = spec.style
        val category = spec.category
        val slug = spec.slug

        RenderCarouselLazyLoadSpec(
            spec = CarouselLazyLoadSpec(
                category = category,
                slug = slug,
                style = style,
                token = token
            ),
            imgUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider,
        )
    }
}
