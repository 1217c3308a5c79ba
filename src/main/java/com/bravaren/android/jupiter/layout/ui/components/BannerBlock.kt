/*
 * Renders a layout banner block that is shown only if the repository allows it for this slug under
 * the spec's dismissal and interaction limits. A primary hero action, if present, navigates and
 * records an interaction. Dismissing hides the banner at once and records the dismissal in the
 * background. Hiding is animated by a horizontal slide combined with a delayed vertical shrink.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.IntOffset

import com.bravaren.android.jupiter.layout.domain.BannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.ElementType
import com.bravaren.android.jupiter.layout.domain.HeroButtonPrimary
import com.bravaren.core.domain.repository.BannerRepository
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.components.Banner
import com.bravaren.core.ui.model.BannerUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.perform

import kotlinx.coroutines.launch

import org.koin.androidx.compose.get

@Composable
fun RenderBannerBlockSpec(
    spec: BannerBlockSpec,
    controller: LuxNavController = get(),
    repository: BannerRepository = get(),
) {

    // Remembered without keys, so the repository is asked once per composition entry; afterwards
    // only the dismiss callback changes it, always to false.
    val visibility = remember {
        mutableStateOf(repository.shouldShowBanner(spec.slug, spec.maxDismissalCount, spec.maxInteractionCount))
    }

    val offsetQueryCount = remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()

    // Only the first action typed HeroButtonPrimary becomes the button; null actions or no match
    // yields no button. The cast relies on that element type matching the class.
    val action = spec.actions?.firstOrNull { it.elementType == ElementType.HeroButtonPrimary }?.let {
        val primary = it as HeroButtonPrimary
        BannerUiModel.Action(primary.title) {
            controller.perform(primary.route)
            scope.launch {
                repository.interactWithBanner(spec.slug, spec.maxInteractionCount)
            }
        }
    }

    val model = BannerUiModel(
        spec.title?.asAnnotated(),
        spec.message.asAnnotated(),
        spec.slug,
        toStyle(spec.severity),
        action,
        true,
        { slug ->
            visibility.value = false
            // Visibility is cleared before this launch, so the exit animation starts without
            // waiting for the repository write.
            scope.launch {
                repository.dismissBanner(slug, spec.maxDismissalCount)
            }
        }
    )

    AnimatedVisibility(
        visible = visibility.value,
        exit = slideOutHorizontally(
            spring<IntOffset>(stiffness = 350f),
            // Nudges right for the first ten offset queries, then slides fully out to the left.
            targetOffsetX = remember(offsetQueryCount) {
                {
                    // The counter grows on every query and is never reset: with a width of 200,
                    // queries 0 to 9 return 100 and later ones return -200.
                    val temp = offsetQueryCount.value
                    offsetQueryCount.value = offsetQueryCount.value + 1
                    if (temp < 10) it / 2 else -it
                }
            }
        ) + shrinkVertically(
            tween(
                delayMillis = 100,
                easing = FastOutLinearInEasing
            )
        )
    ) {
        Banner(model)
    }
}

/**
 * Style names do not line up with severity names: Normal shows as Success, and Unknown falls back
 * to the Normal style.
 */
private fun toStyle(severity: BannerBlockSpec.Severity): BannerUiModel.Style = when (severity) {
    BannerBlockSpec.Severity.Critical -> BannerUiModel.Style.Danger
    BannerBlockSpec.Severity.High -> BannerUiModel.Style.Warning
    BannerBlockSpec.Severity.Normal -> BannerUiModel.Style.Success
    BannerBlockSpec.Severity.Member -> BannerUiModel.Style.Member
    BannerBlockSpec.Severity.Unknown -> BannerUiModel.Style.Normal
}
