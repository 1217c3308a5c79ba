/*
 * Describes one contact-us entry from remote config and builds its link by filling the optional
 * URL template.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class ContactUsConfig(
    val type: ContactUsType,
    val enabled: Boolean,
    val title: String,
    val icon: String,
    @Json(name = "url_template")
    val urlTemplate: String?
) {

    /**
     * A null template gives null; region "GB" with "/{platform}/{region}" gives "/android/gb".
     */
    fun constructUrlFromTemplate(regionCode: String): String? {
        return this.urlTemplate?.run {
            this
                .replace(
                    "{region}",
                    regionCode.lowercase(Locale.ROOT)
                )
                .replace("{platform}", "android")
        }
    }
}
