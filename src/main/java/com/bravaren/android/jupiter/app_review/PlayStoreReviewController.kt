/*
 * Decides whether and how to ask the user for an app review. A stored "next allowed" timestamp
 * gates every attempt, and a remote-config mode then picks one path: go straight to the Play
 * in-app review, do nothing, or ask whether the user enjoys the app. In the question dialog, a yes
 * leads to the Play review, a no opens a second dialog that hands off to the host's Listener, and
 * each answer is logged and pushes the next prompt further out. Callers pass a live Activity,
 * because both the dialogs and the review flow attach to it.
 */
package com.bravaren.android.jupiter.app_review

import android.app.Activity
import android.app.AlertDialog
import com.google.android.play.core.review.ReviewManager
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.config.FeatureFlagAppReviewPopupMode
import com.bravaren.core.domain.repository.LocalUserDataStorage
import timber.log.Timber
import java.util.Calendar

class PlayStoreReviewController(
    private val playStoreReviewManager: ReviewManager,
    private val localUserDataStorage: LocalUserDataStorage,
    private val configRepository: ConfigRepository,
    private val analyticsManager: AnalyticsManager
) {

    /**
     * The host implements these to handle the two follow-up choices in the "not enjoying" dialog.
     */
    interface Listener {
        fun contactSupport()
        fun suggestImprovement()
    }

    /**
     * The NO_QUESTIONS and DISABLED paths save no new next time, so only answers from the question
     * dialog ever move the gate forward.
     */
    fun startReviewProcess(activity: Activity, listener: Listener) {
        val appReviewRequestNextTime = localUserDataStorage.appReviewRequestNextTime
        // Compares epoch milliseconds. For example, a stored time 1000 ms in the future logs a
        // wait of about 1000 and returns without prompting.
        if (Calendar.getInstance().timeInMillis < appReviewRequestNextTime) {
            Timber.d("Must wait before asking for app review. Wait time=${appReviewRequestNextTime - Calendar.getInstance().timeInMillis}")
            return
        }
        Timber.d("Time have passed, asking user for review")

        // A missing flag gives a null mode, which falls through to the else branch and shows the
        // question dialog.
        val enjoyAppPopupType = configRepository.featureFlagsConfig.value.appReviewPopupMode?.value
        when (enjoyAppPopupType) {
            FeatureFlagAppReviewPopupMode.Value.NO_QUESTIONS -> {
                showReviewPopup(activity)
            }
            FeatureFlagAppReviewPopupMode.Value.DISABLED -> {
                // The review prompt is turned off
            }
            else -> {
                val builder = AlertDialog.Builder(activity).apply {
                    setTitle(context.getString(R.string.app_review_prompt_enjoying_this_app))
                    setMessage(context.getString(R.string.app_review_prompt_we_d_love_to_know))

                    setPositiveButton(context.getString(R.string.app_review_prompt_yes)) { _, _ ->
                        enjoy(activity)
                        // A positive answer postpones the next prompt by one year, the longest of
                        // the three delays.
                        saveNextTime(Calendar.YEAR, 1)
                        analyticsManager.send(
                            AnalyticEvent.ANSWER_APP_REVIEW,
                            mapOf(AnalyticsParam.APP_REVIEW_PROMPT to "enjoy")
                        )
                    }
                    setNegativeButton(context.getString(R.string.app_review_prompt_not_really)) { _, _ ->
                        notEnjoy(activity, listener)
                        // Five months here, against two for a plain dismissal.
                        saveNextTime(Calendar.MONTH, 5)
                        analyticsManager.send(
                            AnalyticEvent.ANSWER_APP_REVIEW,
                            mapOf(AnalyticsParam.APP_REVIEW_PROMPT to "needs improvement")
                        )
                    }
                    setNeutralButton(context.getString(R.string.app_review_prompt_cancel)) { _, _ ->
                        saveNextTime(Calendar.MONTH, 2)
                        analyticsManager.send(
                            AnalyticEvent.ANSWER_APP_REVIEW,
                            mapOf(AnalyticsParam.APP_REVIEW_PROMPT to "dismiss modal")
                        )
                    }
                    // Back presses and outside taps can't close the dialog, so one of the three
                    // buttons must be chosen, and each of them saves a next time.
                    setCancelable(false)
                }

                builder.create().show()
            }
        }
    }

    /**
     * Adds the amount to the given field of the current local time and stores the result as epoch
     * milliseconds. For example, MONTH plus 5 from January 31 gives June 30, because Calendar
     * clamps the day to the target month's length.
     */
    private fun saveNextTime(calendarField: Int, amount: Int) {
        val now = Calendar.getInstance().apply {
            add(calendarField, amount)
        }
        localUserDataStorage.saveAppReviewRequestNextTime(now.timeInMillis)
    }

    private fun enjoy(activity: Activity) {
        showReviewPopup(activity)
    }

    /**
     * This dialog stays cancelable and saves nothing itself. The caller stores the five-month
     * delay right after showing it.
     */
    private fun notEnjoy(
        activity: Activity,
        listener: Listener
    ) {
        val builder = AlertDialog.Builder(activity).apply {
            setTitle(context.getString(R.string.app_review_sorry_we_re_sorry))
            setMessage(context.getString(R.string.app_review_feedback_refers))

            setPositiveButton(context.getString(R.string.app_review_sorry_contact_support)) { _, _ ->
                listener.contactSupport()
            }
            setNegativeButton(context.getString(R.string.app_review_sorry_suggest_app_improvement)) { _, _ ->
               listener.suggestImprovement()
            }

            setNeutralButton(context.getString(R.string.app_review_sorry_maybe_later)) { dialog, _ ->
                dialog.dismiss()
            }
        }

        builder.create().show()
    }


    /**
     * Runs asynchronously in two steps: requestReviewFlow gets a ReviewInfo, which is then passed
     * to launchReviewFlow. If the request fails, it is only logged, and the stored next time is
     * left as it was.
     */
    private fun showReviewPopup(activity: Activity) {
        val playStoreReviewManager: ReviewManager = playStoreReviewManager
        val request = playStoreReviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Timber.d("Launching review flow")
                val reviewInfo = task.result
                // The activity must still be usable when this callback fires, since the review UI
                // is attached to it.
                val flow = playStoreReviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                }
            } else {
                Timber.e(task.exception, "Failed request of Play Store review")
            }
        }
    }


}
