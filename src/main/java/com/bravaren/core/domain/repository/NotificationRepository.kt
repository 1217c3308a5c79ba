/*
 * Holds a nullable notification list and a new-item count as StateFlows. The read, view and delete
 * calls return Unit without suspending.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.notifications.Notification
import kotlinx.coroutines.flow.StateFlow

interface NotificationRepository {
    val notifications: StateFlow<List<Notification>?>
    val newCount: StateFlow<Int>

    fun refresh()
    fun didPresentNotifications()
    fun markAsViewed(id: String)
    fun markAsRead(id: String)
    fun markAllAsRead()
    fun delete(id: String)
    fun deleteAll()
}
