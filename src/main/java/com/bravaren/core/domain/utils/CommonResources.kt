/*
 * Wraps a Context to build localized strings from this module's resources and to copy plain text
 * to the system clipboard.
 */
package com.bravaren.core.domain.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.bravaren.core.domain.R

class CommonResources(private val context: Context) {
    private val resources = context.resources

    fun maxDurationError(nights: Int): String {
        return resources.getString(R.string.max_duration_error, nights)
    }

    /**
     * x and y fill the format arguments in that order, so selectedXofY(2, 5) passes 2 first and 5
     * second.
     */
    fun selectedXofY(x: Int, y: Int): String {
        return resources.getString(R.string.selected_x_of_y, x, y)
    }

    /**
     * A getter, so the string is looked up again from resources on each read instead of being
     * stored.
     */
    val genericError: String
        get() = resources.getString(R.string.generic_error)

    val unknownError: String
        get() = resources.getString(R.string.err_unknown)

    val invalidPhoneError: String
        get() = resources.getString(R.string.invalid_phone_number)

    fun copyText(label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        // Replaces whatever the clipboard held before with a single plain-text item labelled with
        // label.
        clipboard.setPrimaryClip(clip)
    }
}
