/*
 * Creates an InStayViewModel from a required NavigationDestination.InStay.Param passed as a Koin
 * parameter, with the other thirteen constructor arguments resolved from the scope. Kotlin
 * evaluates arguments in the order they are written, so the parameter check runs before any scope
 * lookup.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.InStayViewModel
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object InStayViewModelDefinition :
    Function2<Scope, ParametersHolder, InStayViewModel> {
    /**
     * A missing Param stops creation with a DefinitionParameterException that names the Param
     * type's qualified name, so the view model is never built with a null param.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InStayViewModel = InStayViewModel(
        param = parametersHolder.getOrNull<NavigationDestination.InStay.Param>(NavigationDestination.InStay.Param::class)
            ?: throw DefinitionParameterException(
                "No value found for type '${NavigationDestination.InStay.Param::class.getFullName()}'"
            ),
        context = scope.get(),
        layoutRepository = scope.get(),
        metadataRepository = scope.get(),
        upcomingEscapesResources = scope.get(),
        luxNavController = scope.get(),
        fullscreenGalleryViewModel = scope.get(),
        webUriBuilder = scope.get(),
        moshi = scope.get(),
        userDataStorage = scope.get(),
        userProfileDataController = scope.get(),
        snackbarProvider = scope.get(),
        analyticsManager = scope.get(),
        snowplowRepository = scope.get(),
    )
}
