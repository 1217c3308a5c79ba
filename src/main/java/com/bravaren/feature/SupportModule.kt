package com.bravaren.feature

import org.koin.dsl.module

/**
 * The support texts; the contact view model is bound in the layout module.
 */
val supportKoinModule = module {
    factory { SupportResources(get()) }
}
