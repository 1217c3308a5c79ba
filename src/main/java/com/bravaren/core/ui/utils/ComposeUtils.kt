/*
 * Composable helpers that build tag-row UI models with a mapper taken once from the global Koin
 * container. Each result is cached across recompositions.
 */
package com.bravaren.core.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.model.OfferTagRowUiModel
import org.koin.core.context.GlobalContext

/**
 * The model is rebuilt only when data changes. Passing a new function with the same data keeps the
 * earlier model and its callback.
 */
@Composable
fun rememberOfferTagsRowUiModel(
    data: List<Tag>,
    function: ((Tag) -> Unit)? = null,
    mapper: OfferTagsRowMapper = remember { GlobalContext.get().get() }
): OfferTagRowUiModel = remember(data) { mapper.mapToUiModel(data, onTap = function) }


@Composable
fun rememberRoomsLeftTagUiModel(
    numberOfRooms: Int,
    mapper: OfferTagsRowMapper = remember { GlobalContext.get().get() }
): OfferTagRowUiModel = remember(numberOfRooms) { mapper.availableRooms(numberOfRooms) }
