/*
 * Drives PlayStoreReviewController with the review library's FakeReviewManager and three fakes
 * built from name-to-lambda pairs. One fake keeps the stored next-request time in nextTime, one
 * returns a feature-flag config with the DEFAULT popup mode, and one records each analytics event
 * with its parameters in sent. The tests check that dismissing the dialog pushes the next prompt
 * about two months ahead and reports one answer event. They also check that no dialog appears
 * while the stored time is still in the future.
 */
package com.bravaren.android.jupiter.app_review

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.testing.fake
import com.bravaren.core.domain.model.config.FeatureFlagAppReviewPopupMode
import com.bravaren.core.domain.model.config.FeatureFlagsConfig
import com.google.android.play.core.review.testing.FakeReviewManager
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PlayStoreReviewControllerTest {
    /**
     * Starts at 0, which lies in the past, so a prompt is due; the save fake writes back here so
     * tests can read what the controller stored.
     */
    private var nextTime = 0L
    /**
     * Each pair holds the first two arguments of a send call, the event and its parameter map.
     */
    private val sent = mutableListOf<Pair<Any?, Any?>>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * JUnit makes a new instance for each test, so the controller, nextTime and sent all start
     * fresh.
     */
    private val controller = PlayStoreReviewController(
        FakeReviewManager(activity),
        fake(
            "getAppReviewRequestNextTime" to { _ -> nextTime },
            "saveAppReviewRequestNextTime" to { args -> nextTime = args[0] as Long; Unit },
        ),
        fake(
            "getFeatureFlagsConfig" to { _ ->
                MutableStateFlow(
                    FeatureFlagsConfig(
                        FeatureFlagAppReviewPopupMode(FeatureFlagAppReviewPopupMode.Value.DEFAULT),
                        true, true, true, true, true, true,
                    ),
                )
            },
        ),
        fake("send" to { args -> sent += args[0] to args[1]; Unit }),
    )
    /**
     * Neither callback is used by the dismiss path under test.
     */
    private val listener = object : PlayStoreReviewController.Listener {
        override fun contactSupport() = Unit
        override fun suggestImprovement() = Unit
    }

    @Test
    fun cancelAsksAgainInTwoMonths() {
        controller.startReviewProcess(activity, listener)
        // The neutral button is the dismiss choice, matching the "dismiss modal" value expected
        // below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Idling the main looper lets the work posted by the click finish before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // Calendar.MONTH adds two calendar months, not a fixed day count. The window reaches one
        // minute back because the controller computed its time slightly before this line.
        val inTwoMonths = Calendar.getInstance().apply { add(Calendar.MONTH, 2) }.timeInMillis
        assertTrue(nextTime in inTwoMonths - 60_000..inTwoMonths)
        assertEquals(
            listOf(AnalyticEvent.ANSWER_APP_REVIEW to mapOf(AnalyticsParam.APP_REVIEW_PROMPT to "dismiss modal")),
            sent,
        )
    }

    @Test
    fun noPromptBeforeTheStoredTime() {
        // One minute ahead keeps the stored time in the future for the whole test, so no dialog
        // may appear.
        nextTime = System.currentTimeMillis() + 60_000
        controller.startReviewProcess(activity, listener)
        // Robolectric resets the latest dialog between tests, so null means nothing was shown
        // here.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
