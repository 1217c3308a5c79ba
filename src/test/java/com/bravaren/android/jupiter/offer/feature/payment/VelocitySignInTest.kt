package com.bravaren.android.jupiter.offer.feature.payment

import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.unused
import com.bravaren.start.StandInApplication
import java.lang.reflect.Proxy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Checkout's Velocity sign-in against the backend stand-in: a code Velocity refuses ends the button's spinner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class VelocitySignInTest {

    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun refusedCodeEndsTheLoading() {
        val koin = GlobalContext.get()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Metadata, sign-in and the region's payment config are fetched up front; the details
        // carry no saved cards and only that config.
        val details = runBlocking {
            koin.get<MetadataRepository>().refreshMetadata("AU")
            val auth = koin.get<AuthenticationRepository>()
            auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
            PaymentDetails(emptyList(), koin.get<BookingRepository>().paymentConfig("AU").data!!, null, null, null)
        }
        // The name matches both the getter of the paymentDetails property and the
        // getPaymentDetails function. The getter hands the model the success flow, while the Unit
        // function's return value is ignored. Every other member returns null.
        val processor = Proxy.newProxyInstance(PaymentMethodProcessor::class.java.classLoader, arrayOf(PaymentMethodProcessor::class.java)) { _, method, _ ->
            if (method.name == "getPaymentDetails") MutableStateFlow(Resource.success<PaymentDetails, String>(details)) else null
        } as PaymentMethodProcessor
        // A view model store and a ComposeNavigator must be in place before a graph of composable
        // destinations can be set.
        val navController = NavHostController(context).apply {
            setViewModelStore(ViewModelStore())
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "checkout") {
                composable("checkout") {}
                composable(NavigationDestination.Velocity.Login.route) {}
            }
        }
        val nav = LuxNavController(koin.get(), context, unused())
        // nav.init runs in a MainScope on the main looper and stays alive until navigation is
        // cancelled at the end.
        val navigation = MainScope().apply { launch { nav.init(navController, MutableStateFlow(LoginStatus.LoggedIn), unused()) } }
        // Only these three values are overridden; 640.0 is the amount still to pay.
        val parent = object : BookingPaymentListener by unused() {
            override val amountLeftToPay = 640.0
            override val appliedVelocityAmount = MutableStateFlow(0.0)
            override val isDepositPaymentSelected = MutableStateFlow(false)
        }
        val model = BookingPaymentViewModel(
            PaymentResources(context.resources), nav, koin.get(), parent, koin.get(), processor, unused(), unused(),
            VelocityResources(context.resources, koin.get()),
        )
        (model.velocity.value as VelocityUiModel.InitialState).button.onClick()
        // Runs the work that the first click posted, which leaves velocity in PreLoginState.
        shadowOf(Looper.getMainLooper()).idle()
        // The state is kept so its loading flag can be watched and its identity checked after the
        // refusal.
        val preLogin = model.velocity.value as VelocityUiModel.PreLoginState
        preLogin.button.onClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The sign-in page's redirect hands back a code that Velocity then refuses to exchange.
        nav.navigateBack(NavigationDestination.Velocity.NavParam(code = "refused-code"))
        shadowOf(Looper.getMainLooper()).idle()
        // The refused exchange may finish off the main thread, so the loop sleeps and idles until
        // loading ends or 5 s pass.
        val end = System.currentTimeMillis() + 5_000
        while (preLogin.loading.value && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertFalse(preLogin.loading.value)
        // The refusal keeps the same pre-login state instead of moving on.
        assertSame(preLogin, model.velocity.value)
        // Stops the navigation coroutine so it does not outlive the test.
        navigation.cancel()
    }
}
