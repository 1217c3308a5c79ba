/*
 * Renders the notification centre screen from view-model state as a loading indicator, a
 * signed-out prompt, an embedded auth flow, an empty signed-in state, or a swipeable list of
 * notifications. NotificationPage collects two flows from NotificationViewModel, the screen state
 * and the notification permission state, and picks a branch with a when over the state's type,
 * drawing the toolbar, settings rationale and permission banner around it. Each NotificationView
 * collects its own action flow and, for an abandoned-cart action, hands an AbandonedCartSheet to
 * the caller's bottom sheet provider, closing the sheet through BottomSheetViewModel when the
 * action becomes null. Taps, swipe buttons and visibility changes are reported back through
 * callbacks held on the UI models.
 */
package com.bravaren.feature.notification.ui

import android.Manifest
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import com.google.accompanist.permissions.rememberPermissionState
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowDescriptionUiModel
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.DotView
import com.bravaren.core.ui.components.FullyVisibleEffect
import com.bravaren.core.ui.components.GreenDotView
import com.bravaren.core.ui.components.SwipeBox
import com.bravaren.core.ui.components.rememberSwipeBoxState
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.notification.NotificationPermissionSettingsRationale
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.ObserveOnResume
import com.bravaren.feature.notification.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Top-level screen; the caller supplies bottomSheetProvider, which receives every sheet opened by
 * a notification row in the list.
 */
@Composable
fun NotificationPage(
    navModel: NavigationDestination.NotificationPage.NavModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: NotificationViewModel = koinViewModel {
        // parametersOf passes navModel to Koin's definition of NotificationViewModel, so the view
        // model is built with this destination's arguments.
        parametersOf(navModel)
    }
) {
    val state by viewModel.stateFlow.collectWhenStarted()
    val permission by viewModel.permissionStateFlow.collectWhenStarted()

    // The effect key is state, so it restarts whenever a state unequal to the previous one
    // arrives; onPresentedNotifications therefore runs for each new ContentUiModel, not just the
    // first.
    LaunchedEffect(state) {
        if (state is ContentUiModel) {
            viewModel.onPresentedNotifications()
        }
    }

    Column(Modifier.fillMaxSize()) {

        // The auth flow branch below also passes showToolBar = false, so no toolbar is shown at
        // all while it is active; onBack and menuUiModel are read from the common state type,
        // which every branch provides.
        if (state !is AuthFlowUiModel) {
            LuxToolbar(
                title = stringResource(R.string.notification_centre_screen_title),
                onBack = state.onBack,
                menu = state.menuUiModel
            )
        }

        // Drawn before the when, so the settings rationale can appear over any state, including
        // signed out and loading.
        if (permission.showSettingsRationale) {
            NotificationPermissionSettingsRationale(
                positive = permission.onGoToSettings,
                negative = permission.onDontGoToSettings
            )
        }

        // The delegated state property cannot be smart-cast, so its value is captured in s for the
        // typed branches.
        when (val s = state) {
            is ContentUiModel -> {
                // The permission banner is only offered to signed-in users, in both the content
                // and the empty branch.
                PermissionPrompt(permission)
                NotificationList(s, bottomSheetProvider)
            }

            is SignedInEmptyUiModel -> {
                PermissionPrompt(permission)
                EmptyState(s)
            }

            is SignedOutUiModel -> SignedOutState(s)

            is AuthFlowUiModel -> {
                // Back and close both go to state.onBack, leaving the screen through the same path
                // as the toolbar's back action.
                AuthFlowNavController(
                    description = AuthFlowDescriptionUiModel(
                        primaryText = R.string.notification_centre_auth_flow_message
                    ),
                    analyticsParams = emptyMap(),
                    continueAction = {},
                    backAction = state.onBack,
                    closeAction = state.onBack,
                    showToolBar = false,
                )
            }

            else -> {
                // Any state type not matched above shows the loading indicator.
                ShowLoading()
            }
        }
    }

}

@Composable
private fun SignedOutState(model: SignedOutUiModel) {
    Column(
        Mod.block.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painterResource(R.drawable.ic_bell),
            contentDescription = null,
            modifier = Modifier.size(notificationImageSize),
        )
        VerticalSpacer(Spacing.normal)
        Text(
            text = stringResource(R.string.notification_centre_receive_updates),
            style = LuxStyle.subHeading
        )
        VerticalSpacer(Spacing.normal)
        Text(
            text = stringResource(R.string.notification_centre_receive_updates_desc),
            textAlign = TextAlign.Center,
            style = LuxStyle.body2
        )
        VerticalSpacer(Spacing.double)
        // The sign-in action is owned by the model; this composable only forwards the click.
        Button.Primary(
            size = Button.Size.Large,
            text = stringResource(R.string.notification_centre_auth_cta),
            onClick = model.onSignIn
        )
    }
}

@Composable
private fun EmptyState(model: SignedInEmptyUiModel) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painterResource(R.drawable.ic_bell),
            contentDescription = null,
            modifier = Modifier.size(notificationImageSize),
        )
        VerticalSpacer(Spacing.normal)
        Text(
            text = stringResource(R.string.notification_centre_screen_empty_title),
            style = LuxStyle.subHeading
        )
        VerticalSpacer(Spacing.normal)
        Text(
            text = stringResource(R.string.notification_centre_screen_empty_description),
            textAlign = TextAlign.Center,
            style = LuxStyle.body2
        )
    }
}

@Composable
private fun NotificationList(
    model: ContentUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // listState is shared by the LazyColumn and FullyVisibleEffect so the effect can watch the
    // same scroll position and report through model.onViewed.
    val listState = rememberLazyListState()
    LazyColumn(state = listState) {
        items(model.notifications) { notification ->
            NotificationView(notification, bottomSheetProvider = bottomSheetProvider)
        }
    }
    FullyVisibleEffect(listState) { model.onViewed(it) }
}

/**
 * Default arguments fetch BottomSheetViewModel and CloudinaryUrlResolver from Koin, so list
 * callers only pass the model and the sheet provider.
 */
@Composable
fun NotificationView(
    model: NotificationUiModel,
    modifier: Modifier = Modifier,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    bottomSheetViewModel: BottomSheetViewModel = get(),
    urlResolver: CloudinaryUrlResolver = get()
) {
    val dotMod = Modifier.padding(end = Spacing.half)
    val swipeState = rememberSwipeBoxState()
    // Coroutines launched from this scope are cancelled when the row leaves composition, which
    // also cancels an unfinished swipe close.
    val scope = rememberCoroutineScope()
    val bottomSheetAction by model.actionFlow.collectWhenStarted()

    // Keyed on the collected action: an AbandonedCart opens the sheet, null closes whatever sheet
    // BottomSheetViewModel shows, and any other action is ignored here.
    LaunchedEffect(bottomSheetAction) {
        if (bottomSheetAction is NotificationAction.AbandonedCart) {
            // An explicit cast is needed because the delegated bottomSheetAction cannot be
            // smart-cast after the is check.
            val abandonedCart = bottomSheetAction as NotificationAction.AbandonedCart
            // Dismissing the sheet runs abandonedCart.cancel, the same callback as the sheet's
            // cancel row.
            bottomSheetProvider(
                BottomSheetContentHolder(
                    content = { AbandonedCartSheet(abandonedCart) },
                    onClose = abandonedCart.cancel
                )
            )
        } else if (bottomSheetAction == null) {
            bottomSheetViewModel.close()
        }
    }

    // The background row holds the action buttons revealed when the foreground content is swiped
    // aside.
    SwipeBox(
        Modifier.fillMaxWidth(),
        state = swipeState,
        background = {
            Row(verticalAlignment = Alignment.Top) {
                // Mark-as-read is offered only while the item shows the green dot; delete is
                // always offered.
                if (model.showGreenDot) {
                    ActionButton(
                        R.drawable.ic_notification_mark_read,
                        Lux.colors.success,
                        scope
                    ) {
                        // ActionButton runs this block in a coroutine, so close finishes before
                        // the model callback runs.
                        swipeState.close()
                        model.onMarkAsRead()
                    }
                }
                ActionButton(
                    R.drawable.ic_notification_delete,
                    Lux.colors.material.error,
                    scope
                ) {
                    swipeState.close()
                    model.onDelete()
                }
            }
        },
        foreground = {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable {
                        // close is launched and not awaited, so onClick runs at once while the row
                        // may still be sliding back.
                        scope.launch { swipeState.close() }
                        model.onClick()
                    }
                    .then(modifier),
                verticalAlignment = Alignment.Top,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The green dot marks the same condition that enables the mark-as-read action.
                    if (model.showGreenDot) {
                        GreenDotView(dotMod)
                    } else {
                        DotView(dotMod)
                    }
                    // With no media URL the bell drawable is used; otherwise createPainterForMedia
                    // asks urlResolver for the URL from the media id and transformation.
                    val image = if (model.image.url != null) {
                        createPainterForMedia(
                            media = model.image,
                            imageUrlResolver = { id, transformation -> urlResolver.resolveImageUrl(id, transformation) }
                        )
                    } else {
                        painterResource(R.drawable.ic_bell)
                    }

                    // Crop fills the 48dp square, trimming images that are not square.
                    Image(
                        painter = image,
                        modifier = Modifier.size(notificationImageSize),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                    )
                }
                Column(Mod.paver) {
                    Text(
                        text = model.message,
                        style = LuxStyle.body2.withoutFontPadding()
                    )
                    Text(
                        text = model.created,
                        style = LuxStyle.tagLite,
                        modifier = Modifier.padding(top = Spacing.half)
                    )
                }
            }
        }
    )
}

/**
 * Each of the three rows calls one action callback and does not close the sheet itself;
 * NotificationView closes it when the action flow emits null.
 */
@Composable
fun AbandonedCartSheet(action: NotificationAction.AbandonedCart) {
    Column(
        Mod.slab
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.notification_continue_booking),
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    action.continueBooking()
                }
                .then(Mod.block),
            style = LuxStyle.bodyMedium
        )

        Divider(Mod.brick)

        Text(
            text = stringResource(R.string.notification_view_offer),
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    action.viewOffer()
                }
                .then(Mod.block),
            style = LuxStyle.bodyMedium
        )

        Divider(Mod.brick)

        Text(
            text = stringResource(R.string.notification_cancel),
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    action.cancel()
                }
                .then(Mod.block),
            style = LuxStyle.bodyMedium
        )

    }
}

/**
 * fillMaxHeight plus aspectRatio(1f) makes the button a square whose side equals the row's height.
 */
@Composable
private fun ActionButton(
    @DrawableRes icon: Int,
    color: Color,
    scope: CoroutineScope,
    onSelect: suspend () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(1f)
            .background(color)
            .clickable {
                // Running onSelect in a coroutine lets it call suspend functions such as
                // swipeState.close in sequence.
                scope.launch {
                    onSelect()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = icon),
            null,
            modifier = Modifier.size(Spacing.triple),
            tint = Lux.colors.iconTint
        )
    }
}

@Composable
private fun PermissionPrompt(model: PermissionStateUiModel) {
    // The callback receives the grant result; only a grant reaches the model, and a denial is not
    // reported from here.
    val state = rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS) {
        if (it) {
            model.onGotPermission()
        }
    }

    // onResume runs on every resume of the lifecycle, giving the model a chance to recheck the
    // permission after the user comes back, for example from system settings.
    ObserveOnResume {
        model.onResume()
    }

    // The banner is hidden once the model reports the permission as granted.
    if (!model.isNotificationPermissionGranted) {
        val promptModifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.backgrounds.banner)
        Box(
            promptModifier
                .clickable {
                    // The model receives the PermissionState so it decides whether and how to
                    // request the permission.
                    model.onEnableNotifications(state)
                },
            contentAlignment = Alignment.TopStart
        ) {
            Text(text = model.bannerText, modifier = Mod.frame, style = LuxStyle.body2)
        }
    }
}

/**
 * Shared size for the bell icons in the signed-out and empty states and for each notification
 * image.
 */
private val notificationImageSize = 48.dp
