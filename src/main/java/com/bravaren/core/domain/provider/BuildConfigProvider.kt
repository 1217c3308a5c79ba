/*
 * Supplies the application id, version name, version code and user agent string.
 */
package com.bravaren.core.domain.provider

interface BuildConfigProvider {
    val applicationId: String
    val versionName: String
    val versionCode: Int
    val userAgent: String
}
