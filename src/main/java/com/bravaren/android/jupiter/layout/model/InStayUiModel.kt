/*
 * Holds the state of an in-stay screen: a loading flag, a flag for placing the map below the
 * header, and optional sections for error, header, map, rooms, customer service, carousel and
 * action dialog.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec

/**
 * Only loading must be given, so InStayUiModel(loading = true) yields a state with every section
 * null.
 */
data class InStayUiModel(
    val loading: Boolean,
    val errorUiModel: InStayErrorUiModel? = null,
    val headerUiModel: InStayHeaderUiModel? = null,
    val mapUiModel: InStayMapUiModel? = null,
    val mapBelowHeader: Boolean = false,
    val roomsUiModel: InStayRoomsUiModel? = null,
    val customerServiceUiModel: InStayCustomerServiceUiModel? = null,
    val experienceCarouselSpec: CarouselLazyLoadSpec? = null,
    val actionDialogUiModel: InStayActionDialogUiModel? = null
)
