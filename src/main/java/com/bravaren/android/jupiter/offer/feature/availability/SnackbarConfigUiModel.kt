/*
 * Bundles a styled snackbar message and a promotion-label flag with its SnackbarConfig.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.domain.provider.SnackbarConfig

data class SnackbarConfigUiModel(
  val message: AnnotatedString,
  val promotionLabel: Boolean,
  val config: SnackbarConfig
)
