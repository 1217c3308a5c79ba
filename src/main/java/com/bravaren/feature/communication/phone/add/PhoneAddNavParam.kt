/*
 * Bundles a chosen country and a phone number modal into one immutable value.
 */
package com.bravaren.feature.communication.phone.add

import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.user.Country

class PhoneAddNavParam(
    val country: Country,
    val modal: PhoneNumberModal
)
