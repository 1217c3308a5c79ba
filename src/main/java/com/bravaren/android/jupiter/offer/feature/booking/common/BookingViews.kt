package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.order.BeddingRequest
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings

private const val SPECIAL_REQUEST_MAX_SIZE = 500

@Composable
fun SheetBeddingRequest(
    beddingRequests: List<BeddingRequest>,
    request: BeddingRequest?,
    onCloseClicked: () -> Unit,
    onBeddingRequestSelected: (BeddingRequest) -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big, vertical = Paddings.standard),
        Arrangement.Top,
        Alignment.Start
    ) {
        // The column aligns its children to the start, so the close cross overrides this to sit at
        // the end.
        CloseCrossNoPadding(
            onCloseClicked,
            modifier = Modifier.align(Alignment.End))
        VerticalSpacer(size = Margins.big)
        Text(
            text = stringResource(R.string.dialog_bedding_request_title),
            style = LuxStyle.pageHeading
        )
        VerticalSpacer(size = Margins.small)
        Text(
            text = stringResource(R.string.dialog_bedding_request_warning),
            style = LuxStyle.body2Lite
        )
        VerticalSpacer(size = 2.dp)

        // Selection state belongs to the caller. Tapping a row only reports it through
        // onBeddingRequestSelected, even for the row already selected, and the highlight changes
        // only when the caller passes a new request.
        beddingRequests.forEachIndexed { index, beddingRequest ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Paddings.standard)
                    .clickable { onBeddingRequestSelected(beddingRequest) },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The currently selected request is highlighted and marked with a check icon
                if (request?.id == beddingRequest.id) {
                    // Rows match the selection by id rather than by equality. A null request
                    // therefore highlights no row.
                    Text(
                        text = beddingRequest.description,
                        style = LuxStyle.body2Medium
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_check),
                        contentDescription = null,
                        tint = Lux.colors.iconTint
                    )
                } else {
                    Text(
                        text = beddingRequest.description,
                        style = LuxStyle.body2
                    )
                }
            }

            // Dividers go only between rows, so the last row has none. With one row there is no
            // divider, and an empty list draws nothing.
            if (index != beddingRequests.size - 1) {
                Divider()
            }
        }
    }
}
