package com.bravaren.android.jupiter.layout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.theme.PreviewTheme

// Preview that renders the element hierarchy inside the preview theme.
@Preview
@Composable
fun PreviewElementHierarchy() = PreviewTheme { UiElementScreen(jupiterElement = JupiterUiLayoutSampleData.tree) }
