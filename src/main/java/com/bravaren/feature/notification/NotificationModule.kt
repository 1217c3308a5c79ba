/*
 * Registers the notification feature with Koin: one shared repository bound to the
 * NotificationRepository interface, shared resources and mapper instances, and both view models.
 */
package com.bravaren.feature.notification

import com.bravaren.core.domain.repository.NotificationRepository
import com.bravaren.feature.notification.data.NotificationRepositoryImpl
import com.bravaren.feature.notification.ui.BellViewModel
import com.bravaren.feature.notification.ui.NotificationMapper
import com.bravaren.feature.notification.ui.NotificationResources
import com.bravaren.feature.notification.ui.NotificationViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.dsl.module

public val notificationKoinModule: Module =
    module {
        single<NotificationRepository> {
            NotificationRepositoryImpl(get(), get())
        }
        single { NotificationResources(get()) }
        single { NotificationMapper(get()) }

        // viewModelOf builds each view model through its constructor, so every constructor
        // parameter must be resolvable from Koin.
        viewModelOf(::BellViewModel)
        viewModelOf(::NotificationViewModel)
    }
