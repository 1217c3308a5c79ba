package com.bravaren.android.jupiter.offer.feature.payment

import android.os.Looper
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.start.StandInApplication
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The e-mail code that confirms a large booking: six digits are needed, and a wrong code can be tried again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class PaymentVerificationViewModelTest {

    @After
    fun tearDown() = StandInApplication.stop()

    /** Runs the main looper (and the debounce of the submit button) until [done] holds or 5 s pass. */
    private fun settle(done: () -> Boolean) {
        // This is a real-time deadline; if done never holds, settle returns quietly and the next
        // assertion fails instead.
        val end = System.currentTimeMillis() + 5000
        do {
            // Moving the looper clock on by 2 s runs delayed tasks such as the button's debounce;
            // the check comes after it, so each call idles at least once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            if (done()) return
            // Gives work on other threads a moment to finish before the next check.
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    @Test
    fun codeNeedsSixDigitsAndAWrongCodeCanBeTriedAgain() {
        val koin = GlobalContext.get()
        // Loads the offer module only when BookingResources is not bound yet, so the module is not
        // loaded twice.
        if (koin.getOrNull<BookingResources>() == null) loadKoinModules(offerKoinModule)
        val auth = koin.get<AuthenticationRepository>()
        runBlocking { auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!) }
        val resources = koin.get<BookingResources>()
        val viewModel = koin.get<PaymentVerificationViewModel>()
        viewModel.param = NavigationDestination.BookingPaymentVerification.Param(null, "card")
        // A code on the backend shows that the verification request was sent.
        settle { StandInApplication.backend!!.lastEmailVerificationCode() != null }

        // The letter is dropped and the digits are kept, leaving four digits, two short of six.
        viewModel.onCodeChange("12a45")
        assertEquals("1245", viewModel.code.value)
        viewModel.submitButtonUiModel.value.onClick()
        settle { viewModel.codeErrorText.value != null }
        assertEquals(resources.codeValidationFailed, viewModel.codeErrorText.value)

        viewModel.onCodeChange("000000")
        viewModel.submitButtonUiModel.value.onClick()
        // Because settle idles once before it checks, this second submit gets time to run even if
        // the earlier error were still set.
        settle { viewModel.codeErrorText.value != null }
        assertEquals(resources.codeIsIncorrect, viewModel.codeErrorText.value)
    }
}
