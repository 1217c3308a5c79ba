/*
 * Groups the remote config values; statusConfig may simply be null, while each other field is a
 * Resource pairing its value type with a String.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.config.FeatureFlagsConfig

data class FirebaseConfig(
    val statusConfig: StatusConfig?,
    val contactUsConfig: Resource<List<ContactUsConfig>, String>,
    val debugFeaturesConfig: Resource<DebugFeaturesConfig, String>,
    val bauAppFlowConfig: Resource<Boolean, String>,
    val featureFlagsConfig: Resource<FeatureFlagsConfig, String>,
)
