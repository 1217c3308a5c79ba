package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.OptionDetailSpec
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import org.koin.core.context.GlobalContext

@Composable
fun RenderOptionDetailSpec(
    spec: OptionDetailSpec,
    // Resolved once from Koin's root scope and kept across recompositions
    controller: LuxNavController = remember(null, null) {
        // Koin's get throws when no LuxNavController is registered in the root scope, so the
        // failure surfaces on first composition.
        GlobalContext.get().scopeRegistry.rootScope.get<LuxNavController>()
    }
) {

    Column(
        modifier = Modifier.padding(horizontal = Paddings.small),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        spec.title?.let {
            Text(it, style = LuxStyle.pageHeading)
        }
        // Spacers are emitted even when the optional field above is null, so the vertical gaps
        // stay the same.
        Spacer(modifier = Modifier.height(Margins.small))

        spec.duration?.let {
            Text(it)
        }
        Spacer(modifier = Modifier.height(Margins.small))

        Text("Inclusions: " + spec.inclusions.description)
        Spacer(modifier = Modifier.height(Margins.small))

        // An empty footnote list shows no text, but the following spacer still does.
        spec.footnote.forEach { footnote ->
            Text(footnote)
        }
        Spacer(modifier = Modifier.height(Margins.small))
        Button.Primary(Button.Size.Large, stringResource(R.string.offer_check_availability)) {
            // A missing title is passed on as an empty string; the offer, option and package ids
            // go through unchanged.
            controller.navigateTo(
                NavigationDestination.TourSelectTravellerCount(
                    spec.title ?: "",
                    spec.content.offerId,
                    spec.content.optionId,
                    spec.content.packageId
                )
            )
        }
        Spacer(modifier = Modifier.height(Margins.big))

    }
}
