/*
 * Creates an InStayRenameRoomViewModel from a room name passed as a Koin parameter, plus two
 * dependencies resolved from the scope.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.InStayRenameRoomViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object InStayRenameRoomViewModelDefinition :
    Function2<Scope, ParametersHolder, InStayRenameRoomViewModel> {
    /**
     * The room name is required: if no String was passed among the parameters, creation stops with
     * a DefinitionParameterException naming kotlin.String instead of continuing with null.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InStayRenameRoomViewModel =
        InStayRenameRoomViewModel(
            roomName = parametersHolder.getOrNull<String>(String::class)
                ?: throw DefinitionParameterException(
                    "No value found for type '${String::class.getFullName()}'"
                ),
            luxNavController = scope.get(),
            upcomingEscapesResources = scope.get(),
        )
}
