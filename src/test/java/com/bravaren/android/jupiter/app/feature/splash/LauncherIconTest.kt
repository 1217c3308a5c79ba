package com.bravaren.android.jupiter.app.feature.splash

import android.content.ComponentName
import android.content.pm.PackageManager
import com.bravaren.android.jupiter.app.feature.main.MainActivity
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.feature.awaitUntil
import com.bravaren.start.StandInApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's start (its splash) sets the launcher entry, and so its icon, to the Christmas theme's. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class LauncherIconTest {

    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun forcedXmasThemeSwitchesToTheXmasAliasOnStart() {
        val koin = GlobalContext.get()
        // Set before the view model is created, so the flag is already stored when it starts.
        koin.get<LocalUserDataStorage>().forceXmasTheme = true
        koin.get<SplashScreenViewModel>()
        val app = RuntimeEnvironment.getApplication()
        // The alias is addressed by its own component name: MainActivity's full class name with
        // Xmas appended.
        val xmas = ComponentName(app, "${MainActivity::class.java.name}Xmas")
        // The switch happens asynchronously, so the test polls for up to 20 seconds before
        // checking that the default entry is disabled.
        awaitUntil(20_000) { app.packageManager.getComponentEnabledSetting(xmas) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED }
        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, MainActivity::class.java)),
        )
    }
}
