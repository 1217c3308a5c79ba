/*
 * Renders a room option's cancellation policy inside a sheet body, padded on the start, end and
 * bottom sides with no top padding. Title and message come straight from the spec and become null
 * whenever cancellationPolicy or its content is null.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.bravaren.android.jupiter.layout.domain.RoomDetailsOptionSpec
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetChangeMindBody
import com.bravaren.core.ui.theme.Paddings

/**
 * Holds one room spec, and callers draw it by calling the instance itself, which runs invoke.
 */
internal class CancellationPolicyContent(private val roomSpec: RoomDetailsOptionSpec) {
    @Composable
    operator fun invoke() {
        SheetChangeMindBody(
            modifier = Modifier
                .padding(
                    start = Paddings.big,
                    end = Paddings.big,
                    bottom = Paddings.big,
                ),
            title = roomSpec.content.cancellationPolicy?.content?.title,
            message = roomSpec.content.cancellationPolicy?.content?.message,
        )
    }
}
