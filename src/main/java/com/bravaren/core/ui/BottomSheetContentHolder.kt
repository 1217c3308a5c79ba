/*
 * Bundles the composable slots, display mode, transparency flag and optional close callback that
 * describe one bottom sheet; only content is required.
 */
package com.bravaren.core.ui

import androidx.compose.runtime.Composable

data class BottomSheetContentHolder(
  val title: (@Composable () -> Unit)? = null,
  val header: (@Composable () -> Unit)? = null,
  val bottom: (@Composable () -> Unit)? = null,
  val mode: BottomSheetMode = BottomSheetMode.AUTO,
  val isTransparent: Boolean = false,
  val onClose: (() -> Unit)? = null,
  val content: @Composable () -> Unit
)
