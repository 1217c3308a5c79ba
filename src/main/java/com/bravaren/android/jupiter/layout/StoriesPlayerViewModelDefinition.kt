/*
 * Koin factory function that creates a StoriesPlayerViewModel by resolving nine collaborators from
 * the calling scope: device configuration, activity and trip helpers, analytics, navigation,
 * metadata, offer tag mapping, the offer trigger holder and the stories carousel local repository.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.layout.ui.stories.StoriesPlayerViewModel
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.StoriesCarouselLocalRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.DeviceConfigurationResources
import com.bravaren.core.ui.utils.ActivityHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StoriesPlayerViewModelDefinition : Function2<Scope, ParametersHolder, StoriesPlayerViewModel> {
    /**
     * localRepository receives whatever StoriesCarouselLocalRepository the scope provides, so the
     * view model shares whatever store that definition is backed by. All gets run in the order
     * listed before the constructor is called.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder) = StoriesPlayerViewModel(
        deviceConfigurationResources = scope.get<DeviceConfigurationResources>(),
        activityHelper = scope.get<ActivityHelper>(),
        analyticsManager = scope.get<AnalyticsManager>(),
        localRepository = scope.get<StoriesCarouselLocalRepository>(),
        luxNavController = scope.get<LuxNavController>(),
        metadataRepository = scope.get<MetadataRepository>(),
        offerTagsRowMapper = scope.get<OfferTagsRowMapper>(),
        offerTriggerHolder = scope.get<OfferTriggerHolder>(),
        tripHelper = scope.get<TripHelper>(),
    )
}
