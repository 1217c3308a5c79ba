/*
 * Shows InsuranceSection in a design-time preview, filled with the preview data and wrapped in
 * InsurancePreview.
 */
package com.bravaren.feature.insurance

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.navigation.NavigationDestination

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun InsuranceSectionPreview() = InsurancePreview {
    InsuranceSection(
        uiModel = InsuranceUiModelPreviewData.require(),
        onClickRemove = { /* NoOp in preview */ },
        onClickCoverPeriod = { /* NoOp in preview */ },
        onClickTravellers = { /* NoOp in preview */ },
        onClickAdd = {
            NavigationDestination.TravellerDetails.TravellersNavModel(listOf(), "Add")
        },
        onClickEdit = {
            NavigationDestination.TravellerDetails.TravellersNavModel(listOf(), "Edit")
        },
        onClickRetry = { /* NoOp in preview */ },
    )
}
