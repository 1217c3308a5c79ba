/*
 * Registers the abandoned-cart deep-link parser in Koin as a factory, so every lookup builds a
 * fresh instance.
 */
package com.bravaren.core.usecase

import com.bravaren.core.usecase.abandonedcart.ParseAbandonedCartDeepLinkUseCase
import com.bravaren.core.usecase.abandonedcart.ParseAbandonedCartDeepLinkUseCaseImpl
import org.koin.dsl.module

val useCaseKoinModule = module {
    factory<ParseAbandonedCartDeepLinkUseCase> { ParseAbandonedCartDeepLinkUseCaseImpl(get()) }
}
