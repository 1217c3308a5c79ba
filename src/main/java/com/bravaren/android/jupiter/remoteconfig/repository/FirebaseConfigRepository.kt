/*
 * Reads remote configuration from FirebaseRemoteConfig, parses JSON string values with Moshi and
 * wraps each section in a Resource, or in null for the status section, so one bad value never
 * fails the others. fetchConfig starts a fetch-and-activate task. When that task succeeds, the
 * getters build a FirebaseConfig snapshot, its feature flags replace the StateFlow value when they
 * carry data, and onSuccess receives the snapshot; a failed task only logs and calls onError. The
 * public getters read whatever values are active when they are called, so they work before or
 * without fetchConfig.
 */
package com.bravaren.android.jupiter.remoteconfig.repository

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.bravaren.android.jupiter.remoteconfig.domain.ContactUsConfig
import com.bravaren.android.jupiter.remoteconfig.domain.DebugFeaturesConfig
import com.bravaren.android.jupiter.remoteconfig.domain.FirebaseConfig
import com.bravaren.android.jupiter.remoteconfig.domain.StatusConfig
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.config.FeatureFlagAppReviewPopupMode
import com.bravaren.core.domain.model.config.FeatureFlagsConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class FirebaseConfigRepository(
    private val firebaseConfig: FirebaseRemoteConfig,
    private val moshi: Moshi
) : ConfigRepository {

    /**
     * These are the starting flags that observers see until a fetch succeeds with usable flags:
     * every boolean is on and the review popup mode is DEFAULT.
     */
    private val _featureFlagsConfig = MutableStateFlow(
        FeatureFlagsConfig(
            appReviewPopupMode = FeatureFlagAppReviewPopupMode(FeatureFlagAppReviewPopupMode.Value.DEFAULT),
            flightPackages = true,
            whatsApp = true,
            upgradeModalLE = true,
            upgradeModalBedbank = true,
            upgradeModalFlights = true,
            otpSignIn = true
        )
    )

    override val featureFlagsConfig: StateFlow<FeatureFlagsConfig> = _featureFlagsConfig.asStateFlow()

    /**
     * The task is only started here, so the function returns before the fetch finishes, and
     * results reach the caller solely through the listener's callbacks.
     */
    override suspend fun fetchConfig(onSuccess: (FirebaseConfig) -> Unit, onError: () -> Unit) {
        firebaseConfig.fetchAndActivate()
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    val fetchedConfig = getConfig()
                    // Flags are emitted only when the Resource carries data; otherwise the current
                    // flags stay in place.
                    fetchedConfig.featureFlagsConfig.data?.let {
                        Timber.d("Applying feature flags: $it")
                        _featureFlagsConfig.tryEmit(it)
                    }
                    // onSuccess runs even if some sections failed to parse, because each section
                    // carries its own error or null.
                    onSuccess(fetchedConfig)
                } else {
                    Timber.e("Firebase remote config fetch failed")
                    onError()
                }
            }
    }

    private fun getConfig(): FirebaseConfig {
        return FirebaseConfig(
            getStatusConfig(),
            getContactUsConfig(),
            getDebugFeaturesConfig(),
            getBAUAppFlowConfig(),
            fetchFeatureFlagsConfig()
        )
    }

    /**
     * Any exception, such as malformed JSON, yields null with no error message, unlike the
     * sections that return a Resource.
     */
    private fun getStatusConfig(): StatusConfig? {
        return try {
            val statusConfigString = firebaseConfig.getString(STATUS_CONFIG)
            val adapter = moshi.adapter(StatusConfig::class.java)
            adapter.fromJson(statusConfigString)
        } catch (ex: Exception) {
            null
        }
    }

    override fun getContactUsConfig(): Resource<List<ContactUsConfig>, String> {
        return try {
            val contactUsConfigString = firebaseConfig.getString(CONTACT_US_CONFIG)
            // Moshi needs a parameterized type to read a list of ContactUsConfig, since a plain
            // class token would lose the element type.
            val type = Types.newParameterizedType(
                MutableList::class.java,
                ContactUsConfig::class.java
            )
            val adapter: JsonAdapter<List<ContactUsConfig>> = moshi.adapter(type)
            Resource.success(adapter.fromJson(contactUsConfigString))
        } catch (ex: Exception) {
            // The error carries the exception's message, which can be null.
            Resource.error(ex.message)
        }
    }

    override fun getDebugFeaturesConfig(): Resource<DebugFeaturesConfig, String> {
        return try {
            val debugFeaturesConfigString = firebaseConfig.getString(DEBUG_FEATURES_CONFIG)
            val adapter: JsonAdapter<DebugFeaturesConfig> =
                moshi.adapter(DebugFeaturesConfig::class.java)
            Resource.success(adapter.fromJson(debugFeaturesConfigString))
        } catch (ex: Exception) {
            Resource.error(ex.message)
        }
    }

    override fun getBAUAppFlowConfig(): Resource<Boolean, String> {
        return try {
            val bauAppFlowConfig = firebaseConfig.getBoolean(BAU_APP_FLOW)
            Resource.success(bauAppFlowConfig)
        } catch (ex: Exception) {
            Resource.error(ex.message)
        }
    }

    /**
     * A failure reading any one key turns the whole flag set into an error, so a malformed review
     * mode string discards the boolean flags as well.
     */
    private fun fetchFeatureFlagsConfig(): Resource<FeatureFlagsConfig, String> {
        return try {
            val reviewModalMode = moshi.adapter(FeatureFlagAppReviewPopupMode::class.java)
                .fromJson(firebaseConfig.getString(FEATURE_FLAG_APP_REVIEW_MODE))
            val isFlightPackagesFeatureEnabled =
                firebaseConfig.getBoolean(FEATURE_FLAG_FLIGHT_PACKAGES)
            val isWhatsAppEnabled = firebaseConfig.getBoolean(FEATURE_FLAG_WHATS_APP)
            val isRoomUpgradeModalEnabledForLE =
                firebaseConfig.getBoolean(FEATURE_FLAG_UPGRADE_MODAL_LE)
            val isRoomUpgradeModalEnabledForBedBankProperties =
                firebaseConfig.getBoolean(FEATURE_FLAG_UPGRADE_MODAL_BEDBANK)
            val isRoomUpgradeModalEnabledForFlights =
                firebaseConfig.getBoolean(FEATURE_FLAG_UPGRADE_MODAL_FLIGHTS)
            val isOTPSignInEnabled = firebaseConfig.getBoolean(FEATURE_FLAG_OTP_SIGNIN)

            // The arguments are positional, so they bind to FeatureFlagsConfig parameters by order
            // rather than by variable name; adding or reordering a parameter shifts them.
            Resource.success(
                FeatureFlagsConfig(
                    reviewModalMode,
                    isFlightPackagesFeatureEnabled,
                    isWhatsAppEnabled,
                    isRoomUpgradeModalEnabledForLE,
                    isRoomUpgradeModalEnabledForBedBankProperties,
                    isRoomUpgradeModalEnabledForFlights,
                    isOTPSignInEnabled
                )
            )
        } catch (ex: Exception) {
            Resource.error(ex.message)
        }
    }

    /**
     * These are the Remote Config parameter keys, and changing one makes the matching getter read
     * a different parameter.
     */
    companion object {
        private const val STATUS_CONFIG = "status"
        private const val CONTACT_US_CONFIG = "contact_us"
        private const val DEBUG_FEATURES_CONFIG = "debug_features"
        private const val BAU_APP_FLOW = "bauAppFlow"
        private const val FEATURE_FLAG_APP_REVIEW_MODE = "featureFlagAppReviewMode"
        private const val FEATURE_FLAG_FLIGHT_PACKAGES = "featureFlagFlightPackages"
        private const val FEATURE_FLAG_WHATS_APP = "featureFlagWhatsApp"
        private const val FEATURE_FLAG_UPGRADE_MODAL_LE = "featureFlagRoomUpgrade_le"
        private const val FEATURE_FLAG_UPGRADE_MODAL_BEDBANK = "featureFlagRoomUpgrade_bedbank"
        private const val FEATURE_FLAG_UPGRADE_MODAL_FLIGHTS = "featureFlagRoomUpgrade_flights"
        private const val FEATURE_FLAG_OTP_SIGNIN = "featureFlagOtpSignIn"
    }
}
