/*
 * Exposes remote configuration in three ways. Parsed sections come back as Resource values that
 * carry a String error, feature flags are offered as a StateFlow to observe, and fetchConfig
 * reports its outcome through callbacks instead of a return value.
 */
package com.bravaren.android.jupiter.remoteconfig.repository

import com.bravaren.android.jupiter.remoteconfig.domain.ContactUsConfig
import com.bravaren.android.jupiter.remoteconfig.domain.DebugFeaturesConfig
import com.bravaren.android.jupiter.remoteconfig.domain.FirebaseConfig
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.config.FeatureFlagsConfig
import kotlinx.coroutines.flow.StateFlow

interface ConfigRepository {
    fun getContactUsConfig(): Resource<List<ContactUsConfig>, String>
    fun getDebugFeaturesConfig(): Resource<DebugFeaturesConfig, String>
    fun getBAUAppFlowConfig(): Resource<Boolean, String>
    val featureFlagsConfig: StateFlow<FeatureFlagsConfig>
    suspend fun fetchConfig(onSuccess: (FirebaseConfig) -> Unit, onError: () -> Unit)
}
