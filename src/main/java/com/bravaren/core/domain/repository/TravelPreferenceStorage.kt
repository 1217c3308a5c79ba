/*
 * Declares the persisted side of travel preferences: the current value with a Flow of it, the time
 * and trigger of the last update, and flags for the update prompt and for whether preferences were
 * presented. clear writes into the caller's Editor so its removals can be batched with other
 * writes.
 */
package com.bravaren.core.domain.repository

import android.content.SharedPreferences
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface TravelPreferenceStorage {

    /**
     * Stages the removals on the caller's editor; nothing is written until the caller applies it.
     */
    fun clear(editor: SharedPreferences.Editor)

    val flow: Flow<TravelPreferences?>

    var current: TravelPreferences?

    var occupancyUpdatePromptLastShown: Date?

    var lastUpdated: Date?

    var lastUpdateTrigger: UpdateTrigger?

    var userHasLeftOnboardingRecently: Boolean

    val promptEnabledFlow: Flow<Boolean?>

    var isPromptEnabled: Boolean

    var hasPresented: Boolean
}
