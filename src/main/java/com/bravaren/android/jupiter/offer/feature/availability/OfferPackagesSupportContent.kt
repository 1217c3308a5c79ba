/*
 * Delegates wholly to BookingSupportViewSelectPackage with no arguments, adding no state or
 * layout.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import com.bravaren.feature.support.BookingSupportViewSelectPackage

@Composable
internal fun OfferPackagesSupportContent() = BookingSupportViewSelectPackage()
