/*
 * Builds a ContactUsViewModel for Koin, pulling each of its four dependencies out of the scope it
 * is given.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.feature.contact.ContactUsViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ContactUsViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel>, Lambda<ViewModel>(2) {
    /**
     * Each scope.get() resolves by the parameter's declared type, and a missing definition throws
     * before the constructor runs.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        ContactUsViewModel(
            metadataRepository = scope.get(),
            analyticsManager = scope.get(),
            luxNavController = scope.get(),
            bottomSheetViewModel = scope.get(),
        )
}
