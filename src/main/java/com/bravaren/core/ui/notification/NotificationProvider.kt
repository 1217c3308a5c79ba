/*
 * Contract for posting and closing one main-screen notification, which is observed through
 * LiveData.
 */
package com.bravaren.core.ui.notification

import androidx.lifecycle.MutableLiveData
import com.bravaren.core.domain.model.MainScreenNotification

interface NotificationProvider {
    /**
     * It is exposed as mutable, so any holder can also set it directly.
     */
    val notification: MutableLiveData<MainScreenNotification>
    fun addNotification(
        notification: MainScreenNotification,
        autoCloseDuration: Long = 3000
    )

    fun closeNotification()
}
