/*
 * Declares a Koin module for the marketing feature that currently registers no definitions.
 */
package com.bravaren.feature.marketing

import org.koin.dsl.module

val marketingModule = module {

}
