package com.bravaren.feature

import org.koin.dsl.module

/**
 * Registers no definitions, so loading it adds nothing to the Koin graph.
 */
val supportKoinModule = module {
}
