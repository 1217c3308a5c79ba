/*
 * Sends analytics to a Snowplow collector through one tracker, which is built lazily the first
 * time any method here touches controller. Tracking calls wrap screens, domain events or remote
 * JSON payloads into library events, add any caller-given contexts as entities and hand them to
 * the tracker. At track time, four global context generators read the storages and metadata to add
 * brand, region, user and Firebase entities. syncCookies copies the tracker's session and user ids
 * into cookies for the portal URL.
 */
package com.bravaren.android.jupiter.analytics.snowplow

import android.content.Context
import android.webkit.CookieManager
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.KoinProperties
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.EmitterConfiguration
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SubjectConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.emitter.BufferOption
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.globalcontexts.FunctionalGenerator
import com.snowplowanalytics.snowplow.globalcontexts.GlobalContext
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.network.OkHttpNetworkConnection
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.InspectableEvent
import com.snowplowanalytics.snowplow.tracker.LogLevel
import com.snowplowanalytics.snowplow.tracker.LoggerDelegate
import com.squareup.moshi.Types
import timber.log.Timber

class SnowplowRepositoryImpl(
    internal val analyticsDataStorage: AnalyticsDataStorage,
    private val applicationId: String,
    private val context: Context,
    private val cookieManager: CookieManager,
    private val jsonMapper: JsonMapper,
    private val koinProperties: KoinProperties,
    internal val metadataRepository: MetadataRepository,
    private val sessionDataStorage: SessionDataStorage,
    private val userAgent: String,
) : SnowplowRepository {
    /**
     * Created only when controller is first built; events are POSTed to the collector URL on a
     * custom path.
     */
    private val networkConnection by lazy {
        OkHttpNetworkConnection.OkHttpNetworkConnectionBuilder(
            endpoint = koinProperties.snowplowCollectorUrl,
            context = context,
        )
            .customPostPath("com.luxgroup/tp2")
            .method(HttpMethod.POST)
            .build()
    }

    /**
     * Screen views are not auto-tracked, so trackScreen is their only source here.
     * BufferOption.Single sends events one at a time instead of batching them. Library logs go to
     * Timber through LoggerDelegateImpl, at error level only.
     */
    private val controller by lazy {
        Snowplow.createTracker(
            context,
            "android-app",
            NetworkConfiguration(networkConnection),
            TrackerConfiguration(appId = applicationId)
                .sessionContext(true)
                .platformContext(true)
                .lifecycleAutotracking(true)
                .deepLinkContext(true)
                .screenViewAutotracking(false)
                .loggerDelegate(LoggerDelegateImpl())
                .logLevel(LogLevel.ERROR),
            SubjectConfiguration().useragent(userAgent),
            EmitterConfiguration().bufferOption(BufferOption.Single),
        ).apply {
            // Both subject ids are read once, when the tracker is created; later changes in
            // analyticsDataStorage do not reach this tracker.
            subject.domainUserId = analyticsDataStorage.deviceID
            subject.networkUserId = analyticsDataStorage.interactionStudioID
            globalContexts.add(
                "brand_context",
                GlobalContext(
                    object : FunctionalGenerator() {
                        override fun apply(event: InspectableEvent): List<SelfDescribingJson> {
                            // If the event already carries an entity with the brand schema, no
                            // second one is added; otherwise the fixed brand entity is attached.
                            return if (event.entities.any { it.map["schema"] == SnowplowSchema.Global.BRAND }) {
                                emptyList()
                            } else {
                                listOf(SnowplowContextBuilder.brand("bravaren").toSelfDescribingJson())
                            }
                        }
                    },
                ),
            )
            globalContexts.add(
                "region_context",
                GlobalContext(
                    object : FunctionalGenerator() {
                        override fun apply(event: InspectableEvent): List<SelfDescribingJson> {
                            // Read on every event, so the region matches the metadata at tracking
                            // time; with no metadata or region, no entity is added.
                            val code = metadataRepository.metadata.value
                                ?.currentRegion?.code
                            return if (code != null) {
                                listOf(SnowplowContextBuilder.region(code).toSelfDescribingJson())
                            } else {
                                emptyList()
                            }
                        }
                    },
                ),
            )
            globalContexts.add(
                "user_context",
                GlobalContext(
                    object : FunctionalGenerator() {
                        override fun apply(event: InspectableEvent): List<SelfDescribingJson> {
                            // Added only while a customerID is stored; email and first name are
                            // passed as stored, possibly null.
                            return analyticsDataStorage.customerID?.let {
                                listOf(
                                    SnowplowContextBuilder.user(
                                        id = it,
                                        email = analyticsDataStorage.customerEmail,
                                        firstName = analyticsDataStorage.customerFirstName,
                                    ).toSelfDescribingJson(),
                                )
                            } ?: emptyList()
                        }
                    },
                ),
            )
            // The entities come from FirebaseContextBuilder, which is given the session storage.
            globalContexts.add(
                "firebase_context",
                GlobalContext(
                    FirebaseContextBuilder(
                        sessionDataStorage = sessionDataStorage,
                    ),
                ),
            )
        }
    }

    override fun syncCookies(userId: String?) {
        Timber.d("syncCookies: $userId")

        // A null userId is assigned as it stands and replaces any earlier one on the subject.
        controller.subject.userId = userId

        // Share the tracker's session and user ids with the web portal through cookies
        try {
            // session can be null, and then the session id and index in the map are null.
            val cookiesToSet = mapOf(
                "lux_sp_session_id" to controller.session?.sessionId,
                "lux_sp_session_idx" to controller.session?.sessionIndex,
                "lux_sp_domain_user_id" to controller.subject.domainUserId,
                "lux_sp_network_user_id" to controller.subject.networkUserId,
            )
            // Null values are skipped, so no cookie is written for them. Each other value is
            // written as key=value against the portal URL, e.g. a session index of 3 gives
            // "<key>=3".
            cookiesToSet.forEach { entry: Map.Entry<String, Any?> ->
                entry.value?.let {
                    cookieManager.setCookie(koinProperties.portalUrl, "${entry.key}=${entry.value}")
                }
            }
        } catch (e: NullPointerException) {
            Timber.e(e, "Cant sync Snowplow cookies")
        }
    }

    override fun trackScreen(screen: SnowplowScreen, contexts: List<SnowplowContext>?) {
        Timber.d("trackScreen: $screen")

        controller.track(
            event = ScreenView(name = screen.name).apply {
                contexts?.forEach {
                    entities.add(it.toSelfDescribingJson())
                }
            },
        )
    }

    override fun trackEvent(event: SnowplowEvent, contexts: List<SnowplowContext>?) {
        Timber.d("trackEvent: $event")

        controller.track(
            event = event.toEvent().apply {
                contexts?.forEach {
                    entities.add(it.toSelfDescribingJson())
                }
            },
        )
    }

    override fun trackEvent(context: SnowplowRemoteContext) {
        Timber.d("trackEvent: $context")

        // The schema is used verbatim, and content is parsed by Moshi into a map for the event
        // data; a JSON null gives an empty map.
        controller.track(
            event = SelfDescribing(
                context.schema,
                jsonMapper.moshi.adapter<Map<String, Any>>(
                    Types.newParameterizedType(
                        Map::class.java,
                        String::class.java,
                        Any::class.java,
                    ),
                ).fromJson(context.content) ?: emptyMap(),
            ),
        )
    }

    /**
     * Passes tracker log messages to Timber under the library's tag; verbose messages are logged
     * at debug level.
     */
    private class LoggerDelegateImpl : LoggerDelegate {
        override fun error(tag: String, msg: String) {
            Timber.tag(tag).e(msg)
        }

        override fun debug(tag: String, msg: String) {
            Timber.tag(tag).d(msg)
        }

        override fun verbose(tag: String, msg: String) {
            Timber.tag(tag).d(msg)
        }
    }
}
