package com.bravaren.android.jupiter.base

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.content.res.Resources
import android.webkit.CookieManager
import com.bravaren.android.jupiter.base.api.AccountMenuApiService
import com.bravaren.android.jupiter.base.repository.AccountMenuRepository
import com.bravaren.android.jupiter.base.repository.AccountMenuRepositoryImpl
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.base.ui.gallery.FullscreenGalleryViewModel
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.offer.RoomsApiService
import com.bravaren.core.data.repository.RoomsDetailsRepositoryImpl
import com.bravaren.core.domain.repository.RoomsDetailsRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.domain.utils.LuxNavInterceptor
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.core.ui.select.DefaultCalendarViewModel
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.ImageUrlResolver
import com.bravaren.core.ui.utils.LuxBrowser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val baseKoinModule = module {
    single { KoinProperties(this) }
    // The three SharedPreferences bindings differ only by qualifier, so consumers have to ask for
    // them with the matching named(...).
    single<SharedPreferences>(named("base")) { androidContext().getSharedPreferences("base", Context.MODE_PRIVATE) }
    single {
        // BODY level logs full request and response bodies through the Timber-backed logger.
        HttpLoggingInterceptor(HttpLoggingTimberLogger(2)).apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }
    single { RequestHandler(get(), get(), get(), get()) }
    single { CommonResources(get()) }
    // Any get<CoroutineDispatcher>() in the graph receives the IO dispatcher.
    single<CoroutineDispatcher> { Dispatchers.IO }
    single { get<Retrofit>().create(RoomsApiService::class.java) }
    single { get<Retrofit>().create(AccountMenuApiService::class.java) }
    single<AssetManager> { androidContext().assets }
    single<Resources> { androidContext().resources }
    single<RoomsDetailsRepository> { RoomsDetailsRepositoryImpl(get(), get(), get()) }
    single<AccountMenuRepository> { AccountMenuRepositoryImpl(get(), get(), get()) }
    single<SharedPreferences>(named("local_user_data")) { androidContext().getSharedPreferences("local_user_data", Context.MODE_PRIVATE) }
    // This binding and the next build two separate resolver instances: get<ImageUrlResolver>() and
    // get<CloudinaryUrlResolver>() return different objects with the same host.
    single<ImageUrlResolver> { CloudinaryUrlResolver(get(), get<KoinProperties>().imageHost) }
    single { CloudinaryUrlResolver(get(), get<KoinProperties>().imageHost) }
    // Created per ViewModelStoreOwner rather than once for the app.
    viewModel { DefaultCalendarViewModel() }
    single<CookieManager> { CookieManager.getInstance() }
    single { LuxBrowser(get()) }
    single { WebUriBuilder(get()) }
    single { SearchResources(get()) }
    single<UserProfileDataController> { UserProfileDataController(get()) }
    single { RecentOffersRepository(get(), get(named("recently_viewed")), get(named("base"))) }
    single<SharedPreferences>(named("recently_viewed")) {
        androidContext().getSharedPreferences(
            "recently_viewed",
            Context.MODE_PRIVATE
        )
    }
    single { LuxNavController(get(), get(), get()) }
    // Alias, so LuxNavInterceptor resolves to the same LuxNavController singleton instead of a
    // second instance.
    single<LuxNavInterceptor> { get<LuxNavController>() }
    // Declared with single, so one gallery view model is shared app-wide rather than one per
    // screen owner.
    single { FullscreenGalleryViewModel() }
}
