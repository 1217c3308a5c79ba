package com.bravaren.core.ui.utils

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import timber.log.Timber

/**
 * Starts activities from the application context, so every intent it starts carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
class ActivityHelper(private val application: Application) {

    /**
     * Opens the system share sheet with [text] as plain text.
     */
    fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(send, null).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        try {
            application.startActivity(chooser)
        } catch (ex: ActivityNotFoundException) {
            Timber.e(ex)
        }
    }

    /**
     * Shares a link through the system share sheet.
     */
    fun shareLink(link: String) = share(link)
}
