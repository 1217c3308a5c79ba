package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCarouselLazyLoadSpec
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

private const val ANIMATION_DURATION = 3000L
private const val CROSS_FADE_DURATION = 700L

@Composable
fun InStayPage(
    param: NavigationDestination.InStay.Param,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: InStayViewModel = koinViewModel { parametersOf(param) }
) {
    // One resolver builds the image URLs for both the header and the carousel.
    val cloudinaryUrlResolver: CloudinaryUrlResolver = get()
    val state by model.uiModel.collectWhenStarted()

    Surface(modifier = Modifier.fillMaxSize()) {
        // Error wins over content, so an error hides any header already loaded. With neither an
        // error nor a header, the page shows the loading indicator.
        when {
            state.errorUiModel != null -> {
                InStayError(state.errorUiModel!!)
            }

            state.headerUiModel != null -> {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The non-null asserts are needed because state is a delegated property, which
                    // Kotlin cannot smart-cast after the null check.
                    InStayHeader(state.headerUiModel!!) { url, transformation ->
                        cloudinaryUrlResolver.resolve(url, transformation)
                    }
                    // The map is shown either right below the header or after the carousel.
                    if (state.mapBelowHeader && state.mapUiModel != null) {
                        InStayMap(state.mapUiModel!!, bottomSheetProvider)
                        InStayDivider()
                    }
                    if (state.roomsUiModel != null) {
                        InStayRooms(state.roomsUiModel!!)
                        InStayDivider()
                    }
                    state.experienceCarouselSpec?.let {
                        RenderCarouselLazyLoadSpec(
                            it,
                            { url, transformation -> cloudinaryUrlResolver.resolve(url, transformation) },
                            bottomSheetProvider
                        )
                        InStayDivider()
                    }
                    // This is the same map as the one placed below the header, shown here only
                    // when mapBelowHeader is false, so it never appears twice.
                    if (!state.mapBelowHeader && state.mapUiModel != null) {
                        InStayMap(state.mapUiModel!!, bottomSheetProvider)
                        InStayDivider()
                    }
                    // Customer service comes last, so it gets no trailing divider, unlike each
                    // section above it.
                    if (state.customerServiceUiModel != null) {
                        InStayCustomerService(state.customerServiceUiModel!!)
                    }
                }
            }

            else -> ShowLoading()
        }
    }
}
