/*
 * Registers three offer-details destinations on a navigation graph: a full page, a modal opened
 * from several web deep links, and a page opened from checkout and booking links. The full page
 * and the modal both read the "nav_model" argument, which holds percent-encoded JSON. They decode
 * it with Uri.decode, parse it with Moshi and pass the result to OfferDetailsContainer. Both also
 * write the modal flag in the shared OfferTriggerHolder: the page sets it to false and the modal
 * sets it to true. The modal also stores what opened it and which offer it shows.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.toOfferTrigger
import com.bravaren.core.domain.utils.DeeplinkMapper
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.navigation.extractDeeplinkIntent
import com.bravaren.core.ui.utils.getParentDeeplink
import com.bravaren.feature.notification.ui.NotificationMapper
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.get
import timber.log.Timber

/**
 * Every destination lambda below captures these dependencies, and webUriBuilder.build turns each
 * path into the uriPattern that incoming links are matched against.
 */
fun NavGraphBuilder.offerDetails(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    offerTriggerHolder: OfferTriggerHolder,
    webUriBuilder: WebUriBuilder,
    moshi: Moshi
) {
    composePage(NavigationDestination.OfferDetailsApiLayout()) { backStackEntry ->
        LaunchedEffect(Unit) {
            // With the key Unit, this runs once each time the entry enters composition, clearing a
            // true value left by the modal destination.
            offerTriggerHolder.modal = false
        }
        // This page needs nav_model: when the argument is absent, navModel is null and the
        // non-null assertion at the container call throws.
        val navModel = backStackEntry.arguments?.getString("nav_model")
            ?.run {
                try {
                    moshi.adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                        .fromJson(Uri.decode(this))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // The parse error is logged and then rethrown, so a malformed argument still
                    // stops composition instead of producing a null model.
                    throw e
                }
            }
        OfferDetailsContainer(navModel!!, bottomSheetProvider)
    }

    composeModal(
        NavigationDestination.OfferDetailsApiLayoutModal(),
        deepLinks = listOf(
            navDeepLink {
                // Together these patterns accept offer paths with or without a leading {code}
                // segment, under either offer or partner. Each one captures {offerId}, which is
                // read when no nav_model is given.
                uriPattern = webUriBuilder.build("/offer/mobile/{offerId}")
            },
            navDeepLink {
                uriPattern = webUriBuilder.build("/{code}/offer/{offerslug}/{offerId}")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/offer/{offerslug}/{offerId}")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/{code}/partner/{offerslug}/{offerId}")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/partner/{offerslug}/{offerId}")
            }
        )
    ) { backStackEntry ->
        backStackEntry.arguments?.let {
            // The intent that delivered the deep link, if there is one; its data and extras feed
            // both the trigger choice and the fallback nav model.
            val intent = it.extractDeeplinkIntent()
            val notificationMapper: NotificationMapper = get()
            val navModel = it.getString("nav_model")
                ?.run {
                    try {
                        moshi.adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                            .fromJson(Uri.decode(this))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                }
            // The offerId from nav_model wins; otherwise the {offerId} placeholder from the
            // matched deep link is used.
            val offerId = navModel?.offerId ?: it.getString("offerId")

            LaunchedEffect(Unit) {
                val fromPushNotification =
                    intent?.getBooleanExtra("is_from_push_notification", false) == true
                val parentDeeplink = intent?.data?.getParentDeeplink()
                // This is null when the link has no parent deeplink. Otherwise the full link
                // string and its parent are mapped to a deeplink type, then to a trigger.
                var trigger = parentDeeplink?.let { DeeplinkMapper.toDeeplinkType(intent?.data.toString(),it).toOfferTrigger() }

                offerTriggerHolder.modal = true

                // Trigger precedence is: the push flag, then the parent-deeplink trigger, then
                // PushOfferTrigger.from(extras), then ExternalLinkViewOffer. For example,
                // is_from_push_notification=true gives PushNotification even when a parent
                // deeplink already mapped to another trigger.
                if (fromPushNotification) {
                    trigger = OfferTrigger.PushNotification
                } else if (trigger == null) {
                    trigger = OfferTrigger.PushOfferTrigger.from(intent?.extras)
                    if (trigger == null) {
                        trigger = OfferTrigger.ExternalLinkViewOffer
                    }
                }
                offerTriggerHolder.set(
                    trigger = trigger,
                    offerId = offerId
                )
            }

            // A parsed nav model is reused but forced to isModal = true. Otherwise a model is
            // built from the link's query string, which needs a non-null offerId.
            if (navModel != null) {
                OfferDetailsContainer(
                    navModel.copy(isModal = true),
                    bottomSheetProvider
                )
            } else {
                OfferDetailsContainer(
                    offerDetailsNavModel(
                        offerId!!,
                        intent?.data,
                        notificationMapper
                    ),
                    bottomSheetProvider
                )
            }
        }
    }

    composePage(
        NavigationDestination.OfferDetailsFromAbandonedCartDeeplink,
        deepLinks = listOf(
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/{region}/checkout-deep-link")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/checkout-deep-link")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/{region}/checkout-restore-cart")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/checkout-restore-cart")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/{region}/booking-deep-link")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/booking-deep-link")
            }
        ), content = ComposableSingletonsOfferDetailsNavGraph.lambda1)
}

/**
 * Builds a modal nav model from deep-link query parameters. checkIn and checkOut stay null when
 * absent, while adults and children default to empty strings before toOccupancy converts them. For
 * example, "?adults=2" gives toOccupancy("2", ""), and a null uri gives toOccupancy("", "").
 */
private fun offerDetailsNavModel(
    offerId: String,
    uri: Uri?,
    mapper: NotificationMapper
): NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel {
    val checkInDate = uri?.getQueryParameter("checkIn")
    val checkOutDate = uri?.getQueryParameter("checkOut")
    val adults = uri?.getQueryParameter("adults") ?: ""
    val children = uri?.getQueryParameter("children") ?: ""

    return NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
        offerId = offerId,
        occupancy = mapper.toOccupancy(adults, children),
        checkIn = checkInDate,
        checkOut = checkOutDate,
        isModal = true
    )
}
