package com.bravaren.feature.map

import android.content.Context
import com.google.android.gms.maps.MapsInitializer
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.map.helper.ViewedOffers
import com.bravaren.feature.map.search.MapSearchViewModel
import com.bravaren.feature.map.search.filter.RecentFilterRepository
import com.bravaren.feature.map.search.filter.RecentFilterRepositoryImpl
import com.bravaren.feature.map.utils.MapResources
import com.bravaren.feature.map.watchlist.WatchlistMapViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import timber.log.Timber

/**
 * Map search and the watch-list map. The search results screen resolves MapSearchViewModel from its
 * own String-keyed scope, so the list and the map of one listing share it.
 */
val mapKoinModule: Module = module {
    factory { MapResources(androidContext()) }
    // offers already reported as viewed, kept for the whole session
    single { ViewedOffers() }
    factory<RecentFilterRepository> { RecentFilterRepositoryImpl(get()) }

    scope<String> {
        scoped {
            MapSearchViewModel(
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
            )
        }
    }

    viewModel { (param: NavigationDestination.Watchlist.MapNavModel) ->
        WatchlistMapViewModel(param, get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
}

/** Loads the Maps SDK with the latest renderer before the first map is shown. */
fun initMaps(applicationContext: Context) {
    MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST) { renderer ->
        Timber.d("Maps renderer: $renderer")
    }
}
