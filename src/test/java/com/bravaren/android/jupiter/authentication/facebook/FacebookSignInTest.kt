/*
 * Starts FacebookAuthActivity under HostedMainApplication, presses back, and hands the activity's
 * recorded result to the FacebookSignInDelegate from the global Koin graph. The delegate call runs
 * in an undispatched, unconfined coroutine, so it executes on the test thread up to its first
 * suspension and the test sees at once whether it completed. Koin is stopped after each test so
 * the next application start can begin again.
 */
package com.bravaren.android.jupiter.authentication.facebook

import androidx.activity.result.ActivityResult
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.android.jupiter.authentication.ui.FacebookAuthActivity
import com.bravaren.core.domain.model.ResourceStatus
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Backing out of the Facebook sign-in ends the sign-in with an error instead of leaving it waiting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedMainApplication::class)
class FacebookSignInTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun backingOutEndsTheSignIn() {
        val activity = Robolectric.buildActivity(FacebookAuthActivity::class.java).setup().get()
        // Back goes through the dispatcher, the same path a system back press takes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)

        // The shadow exposes the code and intent the activity set before finishing, the pair the
        // activity-result API would deliver.
        val result = ActivityResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val signIn = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            GlobalContext.get().get<FacebookSignInDelegate>().handleActivityResult(result)
        }
        // The delegate answers at once; it never resumes when the result carries no request code.
        assertTrue(signIn.isCompleted)
        // getCompleted throws unless the deferred has completed, which the previous assertion has
        // checked.
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        assertEquals(ResourceStatus.ERROR, signIn.getCompleted().status)
    }
}
