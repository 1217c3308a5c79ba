package com.bravaren.android.jupiter.offer.feature.availability.tour

import android.net.Uri
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.bravaren.core.domain.model.MainScreenNotification
import com.bravaren.core.domain.model.offer.TourAvailability
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.core.ui.notification.NotificationProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A tour departure's Book now opens the regular booking with that departure's booking token. */
@RunWith(RobolectricTestRunner::class)
class SelectTourDateScreenTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun bookNowOpensTheBookingOfThatDeparture() {
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        val nav = NavHostController(ApplicationProvider.getApplicationContext()).apply {
            setViewModelStore(ViewModelStore())
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "dates") {
                composable("dates") {}
                composable(NavigationDestination.BookNowRegular.Enter.route) {}
            }
        }
        val luxNav = LuxNavController(moshi, ApplicationProvider.getApplicationContext(), object : SearchNavigator {
            override fun clearSearchForm() {}
        })
        CoroutineScope(Dispatchers.Unconfined).launch {
            luxNav.init(nav, MutableStateFlow(null), object : NotificationProvider {
                override val notification = MutableLiveData<MainScreenNotification>()
                override fun addNotification(notification: MainScreenNotification, autoCloseDuration: Long) {}
                override fun closeNotification() {}
            })
        }
        val departure = TourAvailability("tour-1", "opt-1", "pkg-1", "2027-01-04", "2027-01-08", "$3,780.00", "token-1")
        compose.setContent { ShowTourAvailability("Classic", listOf(departure), luxNav) }

        compose.onNodeWithText("Book now").performClick()

        val param = moshi.adapter(NavigationDestination.BookNowRegular.Param::class.java)
            .fromJson(Uri.decode(nav.currentBackStackEntry!!.arguments!!.getString("nav_model")))!!
        assertEquals("token-1" to "tour-1", param.bookingToken to param.offerId)
    }
}
