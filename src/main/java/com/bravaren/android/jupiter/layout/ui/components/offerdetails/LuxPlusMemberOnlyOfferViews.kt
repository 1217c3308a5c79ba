/*
 * Shows a locked preview of a members-only offer in Compose, built from the `luxPlus` block of
 * `UnsupportedOfferMetaData`. The screen has a toolbar, a scrolling middle area and a pinned
 * primary button. The middle area holds the banner, a blurred hero image under a lock icon, the
 * upsell and offer tags, and the benefits list. A free-preview modal and a cancellation-policy
 * popup are not drawn inline; they are handed to the caller's `bottomSheetProvider` as
 * `BottomSheetContentHolder`s. The host opens the free preview in three steps: the primary button
 * calls `onFreePreviewIntro`, the host then emits a non-null `FreePreviewModalResponse` on the
 * flow, and that response is shown by `FreePreviewModal`.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.components.loyalty.CancellationPolicyUiModel
import com.bravaren.core.components.loyalty.LuxPlusBannerUiModel
import com.bravaren.core.components.loyalty.LuxPlusBannerView
import com.bravaren.core.components.loyalty.LuxPlusBenefits
import com.bravaren.core.components.loyalty.LuxPlusCancellationPopup
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.loyalty.toBenefitsUiModel
import com.bravaren.core.components.loyalty.toTagUiModel
import com.bravaren.core.domain.model.FreePreviewModalResponse
import com.bravaren.core.domain.model.UnsupportedOfferMetaData
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.rememberCloudinaryIdImagePainter
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.ImageUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.perform
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel

import kotlinx.coroutines.flow.StateFlow

import org.koin.core.context.GlobalContext

/**
 * Draws nothing at all when `metadata.luxPlus` is null. The default `resolver` is fetched from
 * Koin's global container once and kept with `remember`, so a caller can pass its own resolver to
 * avoid that lookup.
 */
@Composable
fun RenderMemberOnlyPreview(
    metadata: UnsupportedOfferMetaData,
    freePreviewModalResponse: StateFlow<FreePreviewModalResponse?>,
    onFreePreviewIntro: () -> Unit,
    onFreePreviewStart: () -> Unit,
    onFreePreviewDismiss: () -> Unit,
    navController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    resolver: ImageUrlResolver = remember { GlobalContext.get().get<ImageUrlResolver>() }
) {
    val luxPlusData = metadata.luxPlus

    if (luxPlusData != null) {
        // These `remember` calls have no keys, so the banner and benefits models are built from
        // the first `luxPlusData` seen and are not rebuilt if the metadata changes while this
        // composable stays in the composition.
        val bannerModel = remember { LuxPlusBannerUiModel(luxPlusData.bannerDescription, null, null) }
        val benefitsModel = remember {
            luxPlusData.upsell.toBenefitsUiModel(
                false,
                luxPlusData.title,
                null
            )
        }
        // Each recomposition that sees a non-null value calls `bottomSheetProvider` again with a
        // new holder. Closing the sheet runs `onFreePreviewDismiss`, which the host can use to
        // clear the flow back to null.
        val freePreviewModal by freePreviewModalResponse.collectWhenStarted()
        freePreviewModal?.let {
            bottomSheetProvider.invoke(
                BottomSheetContentHolder(
                    onClose = onFreePreviewDismiss,
                ) {
                    FreePreviewModal(it, onFreePreviewStart)
                }
            )
        }
        // Left null when the offer has no tags, which skips the tags row below.
        val tagsModel = metadata.tags?.let { rememberOfferTagsRowUiModel(it) }
        Column(Modifier.fillMaxSize()) {
            LuxToolbar(onBack = { navController.navigateBack() })

            // With `weight(1f)`, this column takes all height left over by the toolbar and the
            // bottom button column, so only this part scrolls and the button stays visible.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                LuxPlusBannerView(bannerModel)

                // Centres the lock icon on top of the blurred image, which fills the width.
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    // The image is loaded by Cloudinary id, and the resolver turns each id and
                    // transformation into a URL. `Spacing.double` is reused as the blur radius.
                    Image(
                        painter = rememberCloudinaryIdImagePainter(
                            luxPlusData.imageId,
                            imageUrlResolver = { url, transformation ->
                                resolver.resolveImageUrl(
                                    url,
                                    transformation
                                )
                            }
                        ),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth()
                            .blur(Spacing.double),
                        contentScale = ContentScale.FillWidth
                    )

                    Image(
                        painter = painterResource(R.drawable.ic_lock),
                        contentDescription = null,
                    )
                }

                Column(
                    modifier = Mod.brick
                ) {
                    VerticalSpacer(Spacing.double)
                    LuxPlusUpsellTag(luxPlusData.upsell.toTagUiModel())
                    tagsModel?.let {
                        Box(Modifier.padding(top = Spacing.half), Alignment.TopStart) {
                            TagsRow(
                                model = tagsModel
                            )
                        }
                    }
                }

                VerticalSpacer(Spacing.normal)

                LuxPlusBenefits(
                    uiModel = benefitsModel,
                    headerTitleStyle = LuxStyle.subHeading,
                    boldTextColor = Lux.colors.discountContent,
                    onClickCancelInfo = remember(bottomSheetProvider) {
                        { policy: CancellationPolicyUiModel ->
                            bottomSheetProvider(
                                BottomSheetContentHolder(
                                    mode = BottomSheetMode.FULL
                                ) {
                                    // Opened in `BottomSheetMode.FULL`, showing the title,
                                    // description and items of the tapped policy.
                                    LuxPlusCancellationPopup(policy.title, policy.description, policy.items)
                                }
                            )
                        }
                    }
                )
            }

            Column {
                Divider()
                Button.Primary(
                    size = Button.Size.Large,
                    text = luxPlusData.primaryActionTitle,
                    colorScheme = UIButtonColorScheme.LuxPlus,
                    modifier = Mod.block.fillMaxWidth(),
                    onClick = {
                        if (luxPlusData.primaryActionRoute.category == "membership:activate-free-preview") {
                            onFreePreviewIntro()
                        } else {
                            luxPlusData.primaryActionRoute.perform(navController)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Body of the free-preview bottom sheet: a title, tag pills, a description, a markdown footer and
 * a start button. The start button calls `onFreePreviewStart` only; closing the sheet is left to
 * the holder's `onClose`.
 */
@Composable
private fun FreePreviewModal(
    response: FreePreviewModalResponse,
    onFreePreviewStart: () -> Unit
) {
    Column(Mod.bucket) {
        Text(
            text = response.title,
            modifier = Mod.slab,
            style = LuxStyle.subHeading
        )
        FlowRow(
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // Each tag becomes a rounded highlighted pill followed by a spacer. `FlowRow` wraps
            // the pills onto new lines when they overflow the width. An empty tag list leaves the
            // row empty.
            response.tags.forEach {
                Text(
                    text = it,
                    modifier = Mod
                        .stick
                        .background(Lux.colors.backgrounds.highlight, CircleShape)
                        .padding(horizontal = Spacing.normal, vertical = Spacing.half),
                    style = LuxStyle.captionMedium
                )
                HorizontalSpacer(Spacing.normal)
            }
        }
        Text(
            text = response.description,
            modifier = Mod.stick,
            style = LuxStyle.body2
        )
        // Only the footer is parsed as markdown; the title and description are shown as plain
        // text.
        MarkdownText(
            text = response.footer,
            modifier = Mod.stick,
            style = LuxStyle.subscriptLite
        )
        Button.Primary(
            size = Button.Size.Medium,
            text = response.actionTitle,
            modifier = Mod.stick.fillMaxWidth(),
            onClick = onFreePreviewStart
        )
    }
}
