package com.bravaren.core.domain.utils

/**
 * Supplies the Facebook app id and the default brand as plain strings.
 */
interface AuthConfig {
    fun getFacebookAppId(): String

    fun getDefaultBrand(): String
}
