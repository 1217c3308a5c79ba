/*
 * Exposes read-only auth settings: a Facebook app id and a default brand string.
 */
package com.bravaren.core.domain.utils

interface AuthConfig {
    val facebookAppId: String

    val defaultBrand: String
}
