// Stand-in for FlagKit (com.murgupluoglu:flagkit-android), which no registry here serves.
// Only the member the app calls: the drawable id of a country's flag. No flags are shipped here, so every
// country gets one plain placeholder (res/drawable/flag_placeholder.png).
package com.murgupluoglu.flagkit

import android.annotation.SuppressLint
import android.content.Context
import java.util.Locale

object FlagKit {

    /** The flag drawable for an ISO 3166 alpha-2 [countryCode] ("au", "GB"), the placeholder when the app has none, 0 for a blank code. */
    @SuppressLint("DiscouragedApi")
    fun getResId(context: Context, countryCode: String): Int {
        if (countryCode.isBlank()) return 0
        val code = countryCode.trim().lowercase(Locale.ENGLISH)
        // "do" (Dominican Republic) is a Java keyword and cannot name a resource field
        val name = if (code == "do") "flag_do_" else "flag_$code"
        return context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
            ?: context.resources.getIdentifier("flag_placeholder", "drawable", context.packageName)
    }
}
