/*
 * Carries a styled total-cost message plus btnRemindLater and btnConfirmed, both typed
 * UIButton<Unit>.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.ui.UIButton

class TotalCostUiModel(
  val message: AnnotatedString,
  val btnRemindLater: UIButton<Unit>,
  val btnConfirmed: UIButton<Unit>
)
