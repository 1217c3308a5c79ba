/*
 * Shows just the shared LoadingIndicator, with no arguments or added layout.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import com.bravaren.core.ui.LoadingIndicator

@Composable
internal fun OfferRoomListLoadingContent() = LoadingIndicator()
