package com.bravaren.feature.insurance

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun ProtectionPreview() = InsurancePreview {
    // Previews Protection with a null image and null model; every callback is a no-op.
    Protection(
        insuranceImage = null,
        onTextChange = { /* NoOp in preview */ },
        onClickAdd = { /* NoOp in preview */ },
        onClickRemove = { /* NoOp in preview */ },
        onClickEdit = { /* NoOp in preview */ },
        uiModel = null,
    )
}
