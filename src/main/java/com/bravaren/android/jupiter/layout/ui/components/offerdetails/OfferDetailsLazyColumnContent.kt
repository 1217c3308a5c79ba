/*
 * Lays out the offer details page as rows of a lazy list. A callable class holds the model, state
 * holders and callbacks, and invoking it with a LazyListScope emits every row in order. The
 * extension function offerDetailsContent builds that class and applies it to its receiver scope in
 * one call. Each tabs section hands the same currentTabIndex, coroutineScope and callbacks to both
 * its sticky header and its pager, while imageUrlResolver and bottomSheetProvider are passed
 * unchanged to the section renderers.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerUiModel
import com.bravaren.core.domain.model.User
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import kotlinx.coroutines.CoroutineScope

/**
 * Top to bottom: optional promotion banner, optional membership banner, header,
 * reviews, then section spec children; sections with [SectionType.OFFER_DETAILS_TABS] render as a
 * sticky tabs header plus a tabs pager item, [SectionType.OFFER_DETAILS_FEATURED] renders as a
 * featured section, other sections render via [RenderElement].
 */
internal class OfferDetailsLazyColumnContent(
    private val model: OfferDetailsUiModel,
    private val promotionBannerUiModel: State<OfferPromotionBannerUiModel?>,
    private val onDatesChipClick: () -> Unit,
    private val luxNavController: LuxNavController,
    private val userProfile: State<User?>,
    private val reviewsTriggerHolder: ReviewsTriggerHolder,
    private val currentTabIndex: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val onTabChangedLambda: () -> Unit,
    private val imageUrlResolver: (String, Transformation<*>?) -> String,
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    private val onMapExtend: () -> Unit,
) : (LazyListScope) -> Unit {

    /**
     * The opt-in is required because stickyHeader, used for tabs sections below, is an
     * experimental foundation API.
     */
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        // The banner state is read when rows are emitted, so a null value adds no row at all
        // rather than an empty one.
        promotionBannerUiModel.value?.let { banner ->
            lazyColumn.item {
                with(PromotionBannerItem(banner, model, onDatesChipClick)) { Content() }
            }
        }

        // Comparing with true treats a missing membership context the same as a context that says
        // not to show the banner.
        if (model.offerDetailsSpec.content.membershipContext?.shouldShowBanner() == true) {
            lazyColumn.item {
                with(LuxPlusBannerItem(model, luxNavController, userProfile)) { Content() }
            }
        }

        // The gallery row is always emitted, between the optional banners and the header.
        lazyColumn.item {
            with(GalleryItem(model)) { Content() }
        }

        lazyColumn.item {
            OfferDetailsHeaderItem(
                model = model,
                holder = reviewsTriggerHolder,
                controller = luxNavController,
                userProfile = userProfile,
            )
        }

        // With no sections this returns from invoke, leaving only the banners, gallery and header
        // rows.
        val sections = model.offerDetailsSpec.sections ?: return

        // The loop index feeds the item keys below, so a page with several tabs sections still
        // gets distinct keys.
        sections.forEachIndexed { sectionIndex, spec ->
            when (spec.slug) {
                SectionType.OFFER_DETAILS_TABS -> {
                    // A tabs section without children is skipped entirely, emitting neither header
                    // nor pager, while the loop moves on to the next section.
                    val children = spec.children ?: return@forEachIndexed
                    // For a tabs section at index 2 the keys become tabsHeader2 here and
                    // tabsViewPager2 below, keeping the header and its pager apart.
                    lazyColumn.stickyHeader(key = "tabsHeader$sectionIndex") {
                        TabsHeaderItem(
                            currentTabIndex = currentTabIndex,
                            coroutineScope = coroutineScope,
                            children = children,
                            onTabChangedLambda = onTabChangedLambda,
                            reviewsTriggerHolder = reviewsTriggerHolder,
                            model = model,
                            luxNavController = luxNavController,
                        )
                    }
                    // The pager receives the same currentTabIndex instance as the header above,
                    // together with the image and bottom sheet callbacks the header does not take.
                    lazyColumn.item(key = "tabsViewPager$sectionIndex") {
                        TabsPagerItem(
                            currentTabIndex = currentTabIndex,
                            children = children,
                            imageUrlResolver = imageUrlResolver,
                            bottomSheetProvider = bottomSheetProvider,
                            onMapExtend = onMapExtend,
                        )
                    }
                }
                // Featured sections are drawn as rows through SectionRowsItem and never go through
                // the sticky header or pager path.
                SectionType.OFFER_DETAILS_FEATURED -> {
                    lazyColumn.item {
                        SectionRowsItem(spec, imageUrlResolver, bottomSheetProvider)
                    }
                }
                else -> {
                    // Sections of any other slug fall through to the shared element renderer with
                    // the same image and bottom sheet callbacks.
                    lazyColumn.item {
                        RenderElement(spec as UiElementSpec, imageUrlResolver, bottomSheetProvider)
                    }
                }
            }
        }
    }
}

/**
 * Emits the offer page rows into the lazy column; see [OfferDetailsLazyColumnContent].
 */
internal fun LazyListScope.offerDetailsContent(
    model: OfferDetailsUiModel,
    promotionBannerUiModel: State<OfferPromotionBannerUiModel?>,
    onDatesChipClick: () -> Unit,
    luxNavController: LuxNavController,
    userProfile: State<User?>,
    reviewsTriggerHolder: ReviewsTriggerHolder,
    currentTabIndex: MutableIntState,
    coroutineScope: CoroutineScope,
    onTabChanged: () -> Unit,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onMapExtend: () -> Unit,
) = OfferDetailsLazyColumnContent(
    model, promotionBannerUiModel, onDatesChipClick, luxNavController, userProfile, reviewsTriggerHolder,
    currentTabIndex, coroutineScope, onTabChanged, imageUrlResolver, bottomSheetProvider, onMapExtend,
).invoke(this)
