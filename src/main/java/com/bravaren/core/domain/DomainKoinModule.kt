/*
 * Registers domain singletons with Koin and names the shared preference files. Each binding is a
 * single, so every injection of GlobalEventDispatcher shares one listener list; androidContext()
 * needs Koin to be started with an Android context.
 */
package com.bravaren.core.domain

import android.content.Context

import com.bravaren.core.domain.utils.DomainResources
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.PhoneValidator

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

const val SHARED_PREFS_BASE = "base"
const val SHARED_PREFS_LOCAL_USER_DATA = "local_user_data"
const val SHARED_PREFS_RECENTLY_VIEWED = "recently_viewed"

val coreDomainModule = module {
    single { DomainResources(androidContext().resources) }
    single { GlobalEventDispatcher() }
    single { JsonMapper(get()) }
    single { PhoneNumberUtil.createInstance(get<Context>()) }
    single { PhoneValidator(get()) }
}
