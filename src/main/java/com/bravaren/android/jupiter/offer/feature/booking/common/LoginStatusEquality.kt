/*
 * Treats two login statuses as equivalent exactly when they are equal, as an (old, new) predicate
 * object.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus

internal object LoginStatusEquality : (LoginStatus, LoginStatus) -> Boolean {
    override fun invoke(old: LoginStatus, new: LoginStatus): Boolean = old == new
}
