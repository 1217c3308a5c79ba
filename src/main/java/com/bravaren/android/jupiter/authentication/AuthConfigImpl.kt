/*
 * Supplies the AuthConfig values: a brand passed in by the caller and the Facebook app id read
 * from string resources.
 */
package com.bravaren.android.jupiter.authentication

import android.content.Context
import com.bravaren.core.domain.utils.AuthConfig

class AuthConfigImpl(
    applicationContext: Context,
    override val defaultBrand: String
) : AuthConfig {

    override val facebookAppId: String = applicationContext.getString(R.string.facebook_app_id)
}
