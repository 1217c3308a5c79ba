/*
 * Lays out a promo panel in a top-aligned column: a centered animated gift image, a header and a
 * details text from the UI model, then a row of two actions. The model supplies the text and the
 * `notInterested` and `copyCode` callbacks. The only state is a remembered visibility flag.
 * Tapping the copy button clears the flag, which removes the button and reveals the "copied" text
 * beneath it.
 */
package com.bravaren.feature.marketing.promo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createAnimatedPainter
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.feature.marketing.R

/**
 * The gift animation is drawn in a fixed square of this size on every screen width.
 */
private val AnimationViewSize = 100.dp

/**
 * Takes all its content and callbacks from `uiModel` and holds no state beyond the copy-button
 * flag.
 */
@Composable
fun PromoSheetView(
  uiModel: PromoSheetUiModel,
) {
  Column(
    modifier = Mod.brick,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.Top,
    ) {
      Image(
        painter = createAnimatedPainter(
          resource = com.bravaren.feature.marketing.R.drawable.promo_gift,
          contentScale = ContentScale.Fit,
        ),
        contentDescription = null,
        modifier = Modifier.size(AnimationViewSize),
        contentScale = ContentScale.Fit,
      )
    }
    MarkdownText(
      text = uiModel.headerMarkdown,
      style = LuxStyle.pageHeading,
    )
    VerticalSpacer(Spacing.double)
    MarkdownText(
      text = uiModel.detailsMarkdown,
      style = LuxStyle.body2,
    )
    VerticalSpacer(Spacing.double)
    FullWidthRow(
      modifier = Mod.slab,
    ) {
      Button.Tertiary(
        size = Button.Size.Large,
        text = stringResource(R.string.promo_prompt_i_m_not_interested),
        onClick = uiModel.notInterested,
      )
      // The copy button stays visible until the code has been copied
      val visibility = remember { mutableStateOf(true) }
      // The Box stacks its children in order, so the "copied" text is drawn first and the copy
      // button is placed over it; removing the button uncovers the text.
      Box(contentAlignment = Alignment.TopStart) {

        Text(
          text = stringResource(R.string.promo_prompt_copied),
          style = LuxStyle.body,
          modifier = Mod.frame,
        )

        // The flag is remembered, so it survives recomposition; it returns to true only if this
        // view leaves the composition and is composed again.
        if (visibility.value) {
          Button.Primary(
            size = Button.Size.Large,
            text = stringResource(R.string.promo_prompt_copy_the_code),
            onClick = remember(visibility, uiModel) {
              {
                visibility.value = false
                uiModel.copyCode()
              }
            },
          )
        }
      }
    }
  }
}

@Preview
@Composable
private fun PromoSheetPreview() {
  PreviewTheme {
    // Renders the view with the fixed sample model inside the preview theme.
    PromoSheetView(uiModel = PromoSheetUiModel.Sample)
  }
}
