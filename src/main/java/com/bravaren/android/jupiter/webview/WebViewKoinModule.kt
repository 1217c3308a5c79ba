/*
 * Koin factories that build a new instance of each web view view model on every request, with
 * arguments resolved through get().
 */
package com.bravaren.android.jupiter.webview

import org.koin.dsl.module

val webViewKoinModule = module {
    factory {
        WebViewScreenViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    factory { WebViewDeeplinkViewModel(metadataRepository = get()) }
}
