/*
 * Renders the offer details screen by turning the coordinator's UI state into one of several
 * views. The coordinator comes from Koin, built with the navigation params, and its uiState is
 * collected and switched on by class: a spinner, an error, an expired empty state, a native spec
 * layout, a member-only preview, or a web page fallback. The navigation params also supply the
 * modal flag, booking token and alert used by the native layout. Every branch that takes a bottom
 * sheet provider is passed the same one.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.layout.viewmodel.OfferDetailsCoordinator
import com.bravaren.android.jupiter.webview.BrowserMode
import com.bravaren.android.jupiter.webview.WebViewBrowser
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun OfferDetailsContainer(
    params: NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    coordinator: OfferDetailsCoordinator = koinViewModel { parametersOf(params) },
    luxNavController: LuxNavController = get(),
    imageResolver: CloudinaryUrlResolver = get(),
) {
    // Delegated state, so each new value emitted by the coordinator recomposes the when below.
    val uiState by coordinator.uiState.collectWhenStarted()
    val modal = params.isModal
    Surface {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Binding to a local val lets each branch smart-cast and read that state's own fields,
            // which a delegated property would not allow.
            when (val state = uiState) {
                is OfferDetailsCoordinator.UiState.Initial,
                is OfferDetailsCoordinator.UiState.Loading -> {
                    // Initial and Loading look the same to the user, so a state that has not
                    // started yet still shows a spinner.
                    ShowLoading()
                }
                is OfferDetailsCoordinator.UiState.Error -> {
                    ShowError(error = state.error.message)
                }
                is OfferDetailsCoordinator.UiState.ExpiredOffer -> {
                    // The modal flag from navigation is kept so the empty state matches how the
                    // screen was opened.
                    RenderOfferDetailsEmptyState(isModal = modal)
                }
                is OfferDetailsCoordinator.UiState.NativeOffer -> {
                    OfferDetailsContent(
                        spec = state.offerDetailsSpec,
                        model = params,
                        bottomSheetProvider = bottomSheetProvider,
                        resolver = imageResolver,
                    )
                }
                is OfferDetailsCoordinator.UiState.MemberOnlyPreview -> {
                    // Free preview actions go straight to coordinator methods, so their results
                    // come back through the coordinator, not through this composable.
                    RenderMemberOnlyPreview(
                        metadata = state.metadata,
                        freePreviewModalResponse = coordinator.freePreviewModal,
                        onFreePreviewIntro = coordinator::freePreviewIntro,
                        onFreePreviewStart = coordinator::freePreviewStart,
                        onFreePreviewDismiss = coordinator::freePreviewDismiss,
                        navController = luxNavController,
                        bottomSheetProvider = bottomSheetProvider,
                    )
                }
                is OfferDetailsCoordinator.UiState.UnsupportedOffer -> {
                    // Offers the native layout cannot show fall back to a web page; back here
                    // leaves the screen through the nav controller.
                    WebViewBrowser(
                        url = state.fallbackUrl,
                        mode = BrowserMode.WITHOUT_REFRESH_BUTTON,
                        onBack = { luxNavController.navigateBack() },
                        bottomSheetProvider = bottomSheetProvider,
                    )
                }

                else -> {}
            }
        }
    }
}

@Composable
private fun OfferDetailsContent(
    spec: OfferDetailsSpec,
    model: NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    resolver: CloudinaryUrlResolver = get(),
) {
    // Only the spec comes from the coordinator; modal flag, booking token and alert come from the
    // navigation params.
    RenderOfferDetailsSpec(
        screenSpec = spec,
        isModal = model.isModal,
        instantBookingToken = model.bookingToken,
        alert = model.alert?.let {
            // Copies the navigation alert into the UI model; a null alert stays null and none is
            // passed on.
            OfferDetailsUiModel.Alert(
                it.title,
                it.message,
                it.buttonText
            )
        },
        imageUrlResolver = resolver::resolveImageUrl,
        bottomSheetProvider = bottomSheetProvider,
    )
}
