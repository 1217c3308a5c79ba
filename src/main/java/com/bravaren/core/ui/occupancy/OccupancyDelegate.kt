/*
 * Groups an occupancy list, an optional room capacity and an optional age category with banner
 * state. When no list is given, it uses Occupancy.defaultRoomOccupancies.
 */
package com.bravaren.core.ui.occupancy

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.AgeCategory
import com.bravaren.core.domain.model.offer.RoomCapacity

class OccupancyDelegate(
    val occupancies: List<Occupancy> = Occupancy.defaultRoomOccupancies,
    val roomCapacity: RoomCapacity? = null,
    val ageCategory: AgeCategory? = null,
    val banner: OccupancyBannerUiModel,
)
