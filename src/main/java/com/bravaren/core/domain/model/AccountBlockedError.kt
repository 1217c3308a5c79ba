/*
 * Passes the type string "account_locked" to its superclass, with remainingTime defaulting to 0.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AccountBlockedError(
    val remainingTime: Int = 0,
) : CosmosApiTypeError("account_locked")
