/*
 * Registers the core UI dependencies with Koin and provides helpers that resolve view models from
 * Koin scopes. Resources, the activity helper, the tag row mapper and the snackbar pieces are
 * singletons, so all consumers share one instance each. Each helper opens or reuses a scope whose
 * id comes from its receiver: the listener's or view model's own scope id, or an id carried in a
 * navigation argument. The child helper also attaches the listener to the resolved view model
 * before returning it.
 */
package com.bravaren.core.ui

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.components.SnackbarProviderImpl
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.occupancy.OccupancyResources
import com.bravaren.core.ui.occupancy.OccupancyViewModel
import com.bravaren.core.ui.resources.DeviceConfigurationResources
import com.bravaren.core.ui.resources.FlightResources
import com.bravaren.core.ui.resources.OfferTagsResources
import com.bravaren.core.ui.resources.PriceBlockResources
import com.bravaren.core.ui.resources.TravelPreferencesPromptLabelResources
import com.bravaren.core.ui.select.DurationPickerViewModel
import com.bravaren.core.ui.select.SearchDatesViewModel
import com.bravaren.core.ui.utils.ActivityHelper
import com.bravaren.core.ui.viewmodel.ChildViewModel
import com.squareup.moshi.Moshi
import java.io.IOException
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module
import timber.log.Timber

val coreUiModule: Module =
    module {
        single { ActivityHelper(androidApplication()) }
        single { DeviceConfigurationResources(resources = get()) }
        single { FlightResources() }
        single { OccupancyResources(resources = get()) }
        single { OfferTagsResources(resources = get()) }
        single {
            OfferTagsRowMapper(
                luxNavController = get(),
                resources = get(),
            )
        }
        single { PriceBlockResources(resources = get()) }
        single { TravelPreferencesPromptLabelResources(resources = get()) }
        single {
            SnackbarPreference()
        }
        // Bound to the domain SnackbarProvider type, and the implementation gets the
        // SnackbarPreference singleton above, so every provider user shares that one preference.
        single<SnackbarProvider> { SnackbarProviderImpl(snackbarPreference = get()) }

        viewModelOf(::OccupancyViewModel)
        // The checked-in range comes from the caller's parametersOf, so each picker gets its own.
        viewModel { params ->
            DurationPickerViewModel(
                checkedInRange = params.get(),
                commonResources = get(),
                snackbarProvider = get(),
            )
        }
        viewModelOf(::SearchDatesViewModel)
    }

inline fun <reified ChildVM : ChildViewModel<Listener>, Listener : Any> Listener.getChildVM(): ChildVM {
    // The scope id comes from the listener, so repeated calls for the same listener reuse its
    // scope; onAttach runs on every call, even when the scope already existed.
    return GlobalContext.get().getOrCreateScope<String>(scopeId = getScopeId())
        .get<ChildVM>()
        .also { viewModel ->
            viewModel.onAttach(this)
        }
}

inline fun <reified T : ViewModel> ViewModel.getViewModel(
    noinline parameters: (() -> ParametersHolder)? = null,
): T {
    // The scope is keyed by this view model, and any parameters reach the definition, as
    // DurationPickerViewModel reads its range from them.
    val scopeId: String = getScopeId()
    return GlobalContext.get().getOrCreateScope<String>(scopeId).get<T>(parameters = parameters)
}

// The "nav_model" argument holds the JSON-encoded id of the scope the view model lives in.
@Throws(IOException::class)
inline fun <reified T : ViewModel> NavBackStackEntry.getViewModel(
    moshi: Moshi,
): T {
    val navScopeId: String? =
        arguments?.getString("nav_model")?.let { nav ->
            try {
                // Percent-escapes are decoded before parsing, so an argument of %22abc%22 becomes
                // "abc" and parses to abc.
                moshi.adapter(String::class.java).fromJson(Uri.decode(nav))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                // The failure is logged and then rethrown, so callers see the parse error itself
                // rather than a missing id.
                throw e
            }
        }
    // A missing argument or a JSON null leaves navScopeId null, and this then throws
    // NullPointerException.
    val scopeId: String = navScopeId!!
    val scope = GlobalContext.get().getOrCreateScope<String>(scopeId = scopeId)
    return scope.get<T>()
}
