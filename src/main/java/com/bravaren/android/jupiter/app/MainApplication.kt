/*
 * Sets up the whole app process: it starts Koin with every feature module, then runs the one-time
 * setup steps and finally watches the process lifecycle. The services are held in lazily injected
 * properties, so Koin has to be started before any setup step reads them. Foreground and
 * background changes of the whole process become analytics events and push-provider callbacks. The
 * contact-key callback and the analytics setup both write to the same analytics data storage.
 */
package com.bravaren.android.jupiter.app

import android.app.Application
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.analyticsKoinModule
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.app.feature.developer.loadKoinProperties
import com.bravaren.android.jupiter.app_review.appReviewModule
import com.bravaren.android.jupiter.authentication.authenticationKoinModule
import com.bravaren.android.jupiter.base.baseKoinModule
import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.push.pushKoinModule
import com.bravaren.android.jupiter.push.mc.MarketingCloudSdkProvider
import com.bravaren.android.jupiter.remoteconfig.remoteConfigKoinModule
import com.bravaren.android.jupiter.webview.webViewKoinModule
import com.bravaren.core.componentsModule
import com.bravaren.core.data.coreDataModule
import com.bravaren.core.data.coreNetworkModule
import com.bravaren.core.domain.coreDomainModule
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.RecaptchaRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.repository.UserProfileUpdateSubscriber
import com.bravaren.core.ui.coreUiModule
import com.bravaren.core.usecase.useCaseKoinModule
import com.bravaren.feature.insuranceKoinModule
import com.bravaren.feature.supportKoinModule
import com.bravaren.feature.communication.communicationModule
import com.bravaren.feature.map.initMaps
import com.bravaren.feature.map.mapKoinModule
import com.bravaren.feature.marketing.marketingModule
import com.bravaren.feature.notification.notificationKoinModule
import com.bravaren.feature.travelPreferenceKoinModule
import com.bravaren.feature.trip.tripPlannerKoinModule
import java.util.UUID
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

open class MainApplication : Application(), LifecycleEventObserver {

  /**
   * Each `inject` delegate resolves on first access, not at construction, which is why these
   * fields stay usable only after `startKoin` in `onCreate`.
   */
  private val analyticsManager by inject<AnalyticsManager>()
  private val pushProvider by inject<PushProvider>()
  private val userProfileRepository by inject<UserProfileRepository>()
  private val marketingCloudSdkProvider by inject<MarketingCloudSdkProvider>()
  private val analyticsDataStorage by inject<AnalyticsDataStorage>()
  private val recaptchaRepository by inject<RecaptchaRepository>()

  override fun onCreate() {
    super.onCreate()

    // Must run before any of the init calls below, since each of them reads an injected field.
    // Properties are loaded before modules are registered.
    startKoin {
      loadKoinProperties(applicationContext)
      androidContext(this@MainApplication)
      modules(
        listOf(
          analyticsKoinModule,
          appReviewModule,
          authenticationKoinModule,
          baseKoinModule,
          communicationModule,
          componentsModule,
          coreDataModule,
          coreDomainModule,
          coreNetworkModule,
          coreUiModule,
          insuranceKoinModule,
          layoutKoinModule,
          mainKoinModule,
          mapKoinModule,
          marketingModule,
          notificationKoinModule,
          offerKoinModule,
          pushKoinModule,
          remoteConfigKoinModule,
          supportKoinModule,
          travelPreferenceKoinModule,
          tripPlannerKoinModule,
          useCaseKoinModule,
          webViewKoinModule,
        )
      )
    }

    initLogging()
    initRecaptcha()
    initAnalytics()
    initPushProvider()
    initMaps(applicationContext = applicationContext)
    prepareMarketingCloudSdk()
    // Registered last, after every service is set up. Lifecycle replays events up to the current
    // state to a new observer, so `onStateChanged` can get `ON_CREATE` at once.
    lifecycleOwner.lifecycle.addObserver(this)
  }

  private fun initRecaptcha() {
    // The coroutine runs on the process-wide scope, so `onCreate` does not wait for `prepare()` to
    // finish.
    lifecycleOwner.lifecycleScope.launch {
      recaptchaRepository.prepare()
    }
  }

  private fun initAnalytics() {
    analyticsManager.init(this)
    // The ID is generated only when none is stored, so it stays the same across launches for as
    // long as the storage keeps it.
    if (analyticsDataStorage.interactionStudioID == null) {
      analyticsDataStorage.interactionStudioID = UUID.randomUUID().toString()
    }
  }

  private fun initPushProvider() {
    pushProvider.initialize(this)
  }

  private fun prepareMarketingCloudSdk() {
    // This is a single property, so assigning it replaces any earlier subscriber. Each new contact
    // key goes both to the SDK provider and to analytics storage.
    userProfileRepository.userProfileUpdateSubscriber = object : UserProfileUpdateSubscriber {
      override fun onContactKeyUpdated(contactKey: String) {
        Timber.d("Received contact key :$contactKey")
        marketingCloudSdkProvider.setContactKey(contactKey)
        analyticsDataStorage.sfmcMemberID = contactKey
      }

    }
  }

  private fun initLogging() {
    // The debug tree is planted on every launch, with no build-type check.
    Timber.plant(Timber.DebugTree())
  }

  /**
   * Returns the single process-wide owner, whose events reflect all activities together, not one
   * screen.
   */
  private val lifecycleOwner: LifecycleOwner
    get() = ProcessLifecycleOwner.get()

  private fun onEnteredForeground() {
    analyticsManager.send(AnalyticEvent.APP_FOREGROUND)
    pushProvider.onAppForeground()
  }

  private fun onEnteredBackground() {
    analyticsManager.send(AnalyticEvent.APP_BACKGROUND)
    pushProvider.onAppBackground()
  }

  /**
   * `ON_START` and `ON_STOP` from the process owner mark the app entering and leaving the
   * foreground. `ON_CREATE` and `ON_RESUME` both refresh the IDs, so they are refreshed again on
   * each return to the foreground. All other events are ignored.
   */
  override fun onStateChanged(source: LifecycleOwner, event: Event) {
    Timber.d("Lifecycle event received: $event")

    when (event) {
      Event.ON_CREATE -> {
        analyticsManager.prepareFirebaseIds()
      }
      Event.ON_START -> {
        onEnteredForeground()
      }
      Event.ON_STOP -> {
        onEnteredBackground()
      }
      Event.ON_RESUME -> {
        analyticsManager.prepareFirebaseIds()
      }
      else -> {}
    }
  }
}
