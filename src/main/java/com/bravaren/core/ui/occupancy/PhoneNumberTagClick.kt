/*
 * Handles a tap at a character offset in annotated text. If a string annotation tagged numberTag
 * covers that offset, it starts the dial activity through ActivityUtils with phoneNumber.
 */
package com.bravaren.core.ui.occupancy

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.ui.utils.ActivityUtils

internal class PhoneNumberTagClick(
    private val text: AnnotatedString,
    private val numberTag: String,
    private val context: Context,
    private val phoneNumber: String,
) : (Int) -> Unit {

    override fun invoke(offset: Int) {
        // The offset..offset range picks annotations spanning the tapped character. The
        // annotation's item is only checked for presence, and the number passed on comes from
        // phoneNumber.
        val phonenumberKey = text.getStringAnnotations(numberTag, offset, offset)
            .firstOrNull()
            ?.item

        if (phonenumberKey != null) {
            ActivityUtils.startDialActivity(context, phoneNumber)
        }
    }
}
