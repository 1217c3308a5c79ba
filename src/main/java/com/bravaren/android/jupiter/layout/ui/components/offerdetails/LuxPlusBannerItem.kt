/*
 * Renders the loyalty banner as one lazy list item, passing in the offer model, the current user
 * profile and the navigation controller.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.core.domain.model.User
import com.bravaren.core.ui.navigation.LuxNavController

internal class LuxPlusBannerItem(
    private val model: OfferDetailsUiModel,
    private val luxNavController: LuxNavController,
    private val userProfile: State<User?>,
) {

    @Composable
    fun LazyItemScope.Content() {
        // Reading the State value during composition makes this item recompose when the profile
        // changes; a null user is passed on unchanged.
        RenderLuxPlusBanner(model, userProfile.value, luxNavController)
    }
}
