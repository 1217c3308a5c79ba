/*
 * Drives the communication preferences screen. On creation it loads the preferences from
 * CommunicationRepository and turns each section into a PreferenceUiModel whose rows carry their
 * own MutableStateFlow state and callbacks, and it exposes that model through uiModel. Toggles,
 * choice selections, destination removals and the unsubscribe-all switch change those row flows in
 * place and set changesApplied, which decides whether back shows a confirmation alert or leaves at
 * once. Saving walks the current model to build id/value pairs for the repository, then sends
 * analytics and navigates back on success, or puts the model back on failure. The screen must call
 * setPermissionState before any path that enables push, and it reports permission results through
 * gotPermission and permissionRevoked.
 */
package com.bravaren.feature.communication.preferences

import androidx.lifecycle.ViewModel
import com.google.accompanist.permissions.PermissionState
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.model.communication.CommunicationPrefsResponse
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Screen state lives only in this instance: the flags and flows below start empty, and init
 * reloads the preferences each time an instance is created.
 */
@Suppress("TooManyFunctions")
class CommunicationPreferencesViewModel(
    private val analyticsManager: AnalyticsManager,
    private val commRepository: CommunicationRepository,
    private val commResources: CommunicationPreferencesResources,
    private val localUserDataStorage: LocalUserDataStorage,
    private val luxNavController: LuxNavController,
    private val notificationController: NotificationController,
    private val pushProvider: PushProvider,
    private val snackbarProvider: SnackbarProvider,
) : ViewModel() {
    /**
     * Read by onBack. A toggle sets it to whether that row now differs from its loaded value,
     * which replaces any earlier true. Choice selection, destination removal and the unsubscribe
     * switch always set it to true.
     */
    private var changesApplied: Boolean = false
    /**
     * The screen supplies this through setPermissionState. Because it is lateinit, enablePush or
     * the banner action reading it before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationsPermissionState: PermissionState
    /**
     * Null until loading finishes, and set back to null for as long as a save is running.
     */
    private val _uiModel: MutableStateFlow<PreferenceUiModel?> = MutableStateFlow(null)
    internal val uiModel: StateFlow<PreferenceUiModel?> = _uiModel.asStateFlow()

    /**
     * Holds the last value of the push toggle. save reads it only when sendPushToggleEvent is
     * true, to fill the on/off parameter of the toggle analytics event.
     */
    private var pushToggleValue = false
    /**
     * Mirrors changesApplied at the moment the push row was last toggled, so it is false once push
     * is back at its loaded value.
     */
    private var sendPushToggleEvent = false
    /**
     * Set by the unsubscribe switch. When true, save sends the unsubscribe analytics event after
     * the repository accepts the save.
     */
    private var sendUnsubscribeEvent = false
    /**
     * Checked state of the unsubscribe-all switch. onChange writes it directly, and
     * updateUnsubscribeState recomputes it as true exactly when no option row is on.
     */
    private val _unsubscribeFromAll: MutableStateFlow<Boolean> = MutableStateFlow(false)

    init {
        // Loads once per instance. A response without data only logs a warning, and uiModel then
        // stays null, so the screen has no model and the callbacks never exist.
        launch {
            commRepository.communicationPreferences()
                .let { resource ->
                    if (resource.data != null) {
                        resource.data!!.let { data ->
                            buildUiModel(data)
                        }
                    } else {
                        Timber.w("Failed to load communications preferences screen data")
                    }
                }
        }
    }

    /**
     * Asks NotificationController on every call, so the banner and the push toggle use the current
     * system permission, not a cached one.
     */
    fun isPermissionGranted(): Boolean {
        return notificationController.isPermissionGiven()
    }

    /**
     * Maps the response inside launch. Each section keeps its title; Option rows become
     * RowOptionUiModel with their own isOn and selected flows; Alerts rows become
     * RowAlertsUiModel; every other row type is dropped by mapNotNull. The callbacks close over
     * these per-row flows, so later edits change the emitted model's state without emitting a new
     * PreferenceUiModel.
     */
    @Suppress("LongMethod")
    private suspend fun buildUiModel(data: CommunicationPrefsResponse) {
        launch {
            _uiModel.emit(
                PreferenceUiModel(
                    changesAlert = MutableStateFlow(false),
                    banner = bannerUiModel(),
                    sections =
                        data.sections.map { section ->
                            PreferenceUiModel.SectionUiModel(
                                title = section.title,
                                rows =
                                    section.rows.mapNotNull { row ->
                                        when (row) {
                                            is CommunicationPrefsResponse.Row.Option -> {
                                                // Only the row whose id equals
                                                // AppPushNotificationsId starts the permission flow
                                                // and records push analytics state.
                                                val isPushSetting = row.content.id == AppPushNotificationsId
                                                // The enabled state arrives as text. Only the exact
                                                // string "true" starts the row on, so values such as
                                                // "TRUE" or "1" start it off.
                                                val initialState = row.content.isEnabled == "true"
                                                // initialState is kept apart from isOn so that every
                                                // later toggle compares against the loaded value,
                                                // not the previous one.
                                                val isOn =
                                                    MutableStateFlow(
                                                        initialState,
                                                    )
                                                // A choice without a selected option gives null here
                                                // and also makes the choice field below null, so
                                                // such a row gets no ChoiceUiModel at all.
                                                val choiceUiModel =
                                                    row.content.choice
                                                        ?.takeIf { it.selectedOption != null }
                                                        ?.let { option ->
                                                            PreferenceUiModel.ChoiceUiModel.ChoiceOptionUiModel(
                                                                name = option.selectedOption!!.name,
                                                                text = option.selectedOption!!.text,
                                                                apiValue = option.selectedOption!!.value,
                                                            )
                                                        }
                                                // The ChoiceUiModel and onSelectChoiceOption share
                                                // this one flow, so a selection changes both what
                                                // the picker reads and what save sends.
                                                val selected = MutableStateFlow(choiceUiModel)
                                                // Example for onSwitch: a row loaded off and tapped
                                                // twice goes to on and then off. After the second
                                                // tap changesApplied is false, even if another row
                                                // was edited before.
                                                PreferenceUiModel.RowOptionUiModel(
                                                    id = row.content.id,
                                                    title = row.content.title,
                                                    description = row.content.description,
                                                    isOn = isOn,
                                                    onSwitch = {
                                                        isOn.value = !isOn.value
                                                        updateUnsubscribeState()
                                                        changesApplied = isOn.value != initialState

                                                        if (isPushSetting) {
                                                            // Turning push on without system permission starts
                                                            // the permission flow. Turning it off only changes
                                                            // the row; permission and provider state stay as
                                                            // they are.
                                                            if (isOn.value && !isPermissionGranted()) {
                                                                enablePush(
                                                                    notificationsPermissionState,
                                                                )
                                                            }

                                                            // Both values are recorded for save, which reports
                                                            // the change only after the repository succeeds.
                                                            sendPushToggleEvent = changesApplied
                                                            pushToggleValue = isOn.value
                                                        }
                                                    },
                                                    choice =
                                                        row.content.choice
                                                            ?.takeIf { it.selectedOption != null }
                                                            ?.let { choice ->
                                                                PreferenceUiModel.ChoiceUiModel(
                                                                    id = choice.id,
                                                                    selected = selected,
                                                                    options =
                                                                        choice.options.map { option ->
                                                                            PreferenceUiModel.ChoiceUiModel.ChoiceOptionUiModel(
                                                                                name = option.name,
                                                                                text = option.text,
                                                                                apiValue = option.value,
                                                                            )
                                                                        },
                                                                )
                                                            },
                                                    onSelectChoiceOption = { newValue ->
                                                        selected.value = newValue
                                                        changesApplied = true
                                                    },
                                                )
                                            }

                                            is CommunicationPrefsResponse.Row.Alerts -> {
                                                // Every destination starts enabled and visible
                                                // whatever the response holds; only id, name and
                                                // imageId are copied from each item.
                                                val destinations =
                                                    MutableStateFlow(
                                                        row.content.items.map { item ->
                                                            PreferenceUiModel.DestinationItemUiModel(
                                                                id = item.id,
                                                                name = item.name,
                                                                imageId = item.imageId,
                                                                isEnabled = true,
                                                                isVisible = true,
                                                            )
                                                        },
                                                    )
                                                // onRemove keeps the removed destination in the
                                                // list, replacing the entry with a matching id by a
                                                // copy of the passed destination with isEnabled
                                                // false. save therefore still sends it, as (id,
                                                // false). When no enabled destination is left, the
                                                // alerts section title is cleared.
                                                PreferenceUiModel.RowAlertsUiModel(
                                                    destinations = destinations,
                                                    onRemove = { destination ->
                                                        destinations.update { items ->
                                                            val updated =
                                                                items.map { item ->
                                                                    if (item.id == destination.id) {
                                                                        destination.copy(
                                                                            isEnabled = false,
                                                                        )
                                                                    } else {
                                                                        item
                                                                    }
                                                                }

                                                            // No destination alert left to show
                                                            if (updated.count { it.isEnabled } == 0) {
                                                                // This runs inside the update lambda, which
                                                                // MutableStateFlow.update may run more than once.
                                                                // Clearing the title gives the same result each
                                                                // time.
                                                                hideDestinationAlertsSectionTitle()
                                                            }
                                                            updated
                                                        }

                                                        changesApplied = true
                                                    },
                                                )
                                            }

                                            else -> null
                                        }
                                    },
                            )
                        },
                    unsubscribe =
                        PreferenceUiModel.UnsubscribeUiModel(
                            title = data.unsubscribe.title,
                            text = data.unsubscribe.description,
                            isChecked = _unsubscribeFromAll.asStateFlow(),
                            onChange = { isOn ->
                                changesApplied = true
                                _unsubscribeFromAll.value = isOn

                                if (isOn) {
                                    // Switching on turns off every option row and disables and
                                    // hides every destination. Switching off restores nothing; the
                                    // rows keep their current values.
                                    unsubscribeFromAll()
                                }

                                sendUnsubscribeEvent = isOn
                            },
                        ),
                    onBack = ::onBack,
                    onSave = { save(data.saveToken) },
                    onAlertNegative = {
                        _uiModel.value?.changesAlert?.value = false
                        luxNavController.navigateBack()
                    },
                    onAlertPositive = {
                        _uiModel.value?.changesAlert?.value = false
                        save(data.saveToken)
                    },
                ),
            )

            // Must follow the emit because it reads _uiModel.value. Run earlier, it would see null
            // and set the switch to true.
            updateUnsubscribeState()
        }
    }

    /**
     * Returns null when permission is granted. Otherwise it builds a banner whose content depends
     * on the settings rationale check and whose action calls enablePush.
     */
    private fun bannerUiModel(): PreferenceUiModel.BannerModelUiModel? =
        if (isPermissionGranted()) {
            null
        } else {
            commResources.permissionBannerModel(
                notificationController.shouldShowSettingsRationale(),
            ) { enablePush(notificationsPermissionState) }
        }

    /**
     * Without permission, it either opens the system settings page, when the rationale check is
     * true, or makes the runtime request, and in both cases it stores that the user was asked.
     * With permission already granted, it stores push as enabled and enables the provider
     * directly.
     */
    private fun enablePush(notificationsPermissionState: PermissionState) {
        launch {
            if (shouldAskPermission()) {
                if (notificationController.shouldShowSettingsRationale()) {
                    goToSettings()
                } else {
                    requestPermission(notificationsPermissionState)
                }
                localUserDataStorage.didAskForNotificationPermission()
            } else {
                localUserDataStorage.setIsPushNotificationEnabled(true)
                pushProvider.enableNotifications()
            }
        }
    }

    /**
     * Store the state object the runtime permission request needs; the screen must call this
     * before the banner action or the push toggle can run.
     */
    fun setPermissionState(notificationsPermissionState: PermissionState) {
        this.notificationsPermissionState = notificationsPermissionState
    }

    /**
     * Called when permission is granted. It removes the banner, stores push as enabled and enables
     * the provider. The analytics event is sent only when sendSystemDialogEvent is true, and that
     * happens outside launch.
     */
    fun gotPermission(sendSystemDialogEvent: Boolean) {
        launch {
            _uiModel.update { it?.copy(banner = null) }
            localUserDataStorage.setIsPushNotificationEnabled(true)
            pushProvider.enableNotifications()
        }

        if (sendSystemDialogEvent) {
            analyticsManager.send(
                AnalyticEvent.PUSH_NOTIFICATIONS_SYSTEM_MESSAGE,
                mapOf(
                    AnalyticsParam.PUSH_MESSAGE_LOCATION to "comms_pref_page",
                    AnalyticsParam.PUSH_MESSAGE_DECISION to "enable",
                ),
            )
        }
    }

    /**
     * The counterpart of gotPermission: it disables the provider and rebuilds the banner. If
     * permission has been granted again by then, bannerUiModel returns null and no banner shows.
     * The stored push-enabled flag is left unchanged.
     */
    fun permissionRevoked(sendSystemDialogEvent: Boolean) {
        launch {
            pushProvider.disableNotifications()
            _uiModel.update { it?.copy(banner = bannerUiModel()) }
        }

        if (sendSystemDialogEvent) {
            analyticsManager.send(
                AnalyticEvent.PUSH_NOTIFICATIONS_SYSTEM_MESSAGE,
                mapOf(
                    AnalyticsParam.PUSH_MESSAGE_LOCATION to "comms_pref_page",
                    AnalyticsParam.PUSH_MESSAGE_DECISION to "disable",
                ),
            )
        }
    }

    private fun goToSettings() {
        notificationController.goToPushSettingPage()
    }

    private fun shouldAskPermission() = !isPermissionGranted()

    /**
     * requestPermission receives a lambda that sends the prompt event with the "settings"
     * decision; NotificationController decides when that lambda runs.
     */
    private fun requestPermission(notificationsPermissionState: PermissionState) {
        notificationController.requestPermission(notificationsPermissionState) {
            analyticsManager.send(
                AnalyticEvent.PUSH_NOTIFICATIONS_PROMPT,
                mapOf(
                    AnalyticsParam.PUSH_MESSAGE_LOCATION to "push_notifications",
                    AnalyticsParam.PUSH_MESSAGE_DECISION to "settings",
                ),
            )
        }
    }

    /**
     * Clears the title of the last section that holds an alerts row. Example: sections [options,
     * alerts, alerts] give index 2. With no model, or with no alerts section, nothing changes.
     */
    private fun hideDestinationAlertsSectionTitle() {
        // Index of the last section holding destination alerts
        var indexToUpdate: Int? = null
        _uiModel.value?.sections?.forEachIndexed { index, section ->
            if (section?.rows?.any { it is PreferenceUiModel.RowAlertsUiModel } == true) {
                indexToUpdate = index
            }
        }
        // The sections are read before update, so the new model is built from this snapshot and
        // not from the value passed into the update lambda. The copies are shallow, so they keep
        // the same row objects and flows.
        val sections =
            _uiModel.value?.sections?.toMutableList()

        if (sections != null && indexToUpdate != null) {
            _uiModel.update {
                it?.copy(
                    sections =
                        sections.mapIndexed { index, section ->
                            if (index == indexToUpdate) {
                                section.copy(title = null)
                            } else {
                                section
                            }
                        },
                )
            }
        }
    }

    /**
     * True when every option row in every section is off; a null section or null rows count as
     * off. Example: rows off, off, on give false. A missing model also gives true.
     */
    private fun updateUnsubscribeState() {
        launch {
            val canToggleUnsubscribeFromAll: Boolean =
                _uiModel.value
                    ?.sections
                    ?.all { section ->
                        section
                            ?.rows
                            ?.filterIsInstance<PreferenceUiModel.RowOptionUiModel>()
                            ?.all { !it.isOn.value } ?: true
                    } ?: true

            _unsubscribeFromAll.emit(canToggleUnsubscribeFromAll)
        }
    }

    /**
     * Iterates the sections read at the start. The title copy made by
     * hideDestinationAlertsSectionTitle reuses the same row objects, so the changes made here to
     * isOn and destinations still reach the emitted model. Every option row ends off and every
     * destination ends disabled and hidden.
     */
    private fun unsubscribeFromAll() {
        launch {
            _uiModel.value?.sections?.forEach { section ->
                section?.rows?.forEach { row ->
                    when (row) {
                        is PreferenceUiModel.RowOptionUiModel -> row.isOn.value = false

                        is PreferenceUiModel.RowAlertsUiModel -> {
                            hideDestinationAlertsSectionTitle()
                            row.destinations.update {
                                it.map { destination -> destination.copy(isEnabled = false, isVisible = false) }
                            }
                        }

                        else -> {}
                    }
                }
            }

            changesApplied = true
        }
    }

    /**
     * With unsaved edits it shows the confirmation alert, whose buttons either leave or save;
     * otherwise it navigates back at once. While a save runs the model is null, so back with
     * unsaved edits does nothing.
     */
    private fun onBack() {
        if (changesApplied) {
            _uiModel.value?.changesAlert?.let {
                it.value = true
            }
        } else {
            luxNavController.navigateBack()
        }
    }

    /**
     * Does nothing when no model is loaded. Each option row adds (row id, "true" or "false"), and
     * also (choice id, apiValue) when a choice is selected. Each alerts row adds all its
     * destinations, disabled ones included. Example: one push row that is on with a selected
     * option, plus alerts A enabled and B removed, give two choice pairs and destinations [(A,
     * true), (B, false)].
     */
    private fun save(saveToken: String) {
        launch {
            val uiModel = _uiModel.value ?: return@launch

            // Clear the screen while saving
            _uiModel.value = null

            val destinations = mutableListOf<PreferenceUiModel.DestinationItemUiModel>()
            val choices = mutableListOf<Pair<String, String>>()

            uiModel.sections.forEach { section ->
                section?.rows?.forEach { row ->
                    when (row) {
                        is PreferenceUiModel.RowOptionUiModel -> {
                            choices.add(Pair<String, String>(row.id, if (row.isOn.value) "true" else "false"))
                            val choice = row.choice
                            val selectedValue = row.choice?.selected?.value
                            if (choice != null && selectedValue != null) {
                                choices.add(Pair<String, String>(choice.id, selectedValue.apiValue))
                            }
                        }

                        is PreferenceUiModel.RowAlertsUiModel -> {
                            destinations.addAll(row.destinations.value)
                        }
                        else -> {}
                    }
                }
            }

            // A non-null result counts as success. A null result puts the previous model back,
            // edits and all, so the user can retry, and shows the error snackbar.
            commRepository
                .saveCommunicationPreferences(
                    saveToken,
                    destinations.map { Pair(it.id, it.isEnabled) },
                    choices,
                )
                ?.let {
                    if (sendPushToggleEvent) {
                        analyticsManager.send(
                            AnalyticEvent.PUSH_NOTIFICATION_TOGGLE_CHANGE,
                            mapOf(
                                AnalyticsParam.PUSH_TOGGLE_CHANGED to
                                    if (pushToggleValue) "on" else "off",
                            ),
                        )
                    }

                    // Reports only disabled destinations, whether removed one by one or by
                    // unsubscribe-all, as names joined by joinToString's default ", " separator.
                    // When none is disabled, no event is sent.
                    destinations
                        .filterNot { it.isEnabled }
                        .takeIf { it.isNotEmpty() }
                        ?.let { destinations ->
                            analyticsManager.send(
                                AnalyticEvent.DELETE_DESTINATION_ALERT,
                                mapOf(
                                    AnalyticsParam.DELETE_DESTINATION_ALERT_TRIGGER to "comms_pref",
                                    AnalyticsParam.DESTINATION to destinations.joinToString { it.name },
                                ),
                            )
                        }

                    if (sendUnsubscribeEvent) {
                        analyticsManager.send(
                            AnalyticEvent.COMMUNICATION_PREFERENCES_UNSUBSCRIBE,
                        )
                    }

                    // Navigation happens before the success snackbar is requested, so the snackbar
                    // does not depend on this screen still being shown.
                    luxNavController.navigateBack()
                    snackbarProvider.show(
                        commResources.saveOk,
                        SnackbarConfig(
                            severity = SnackbarSeverity.Success,
                            duration = SnackbarDuration.SHORT,
                        ),
                    )
                }
                ?: apply {
                    _uiModel.value = uiModel
                    snackbarProvider.show(
                        commResources.saveError,
                        SnackbarConfig(
                            severity = SnackbarSeverity.Error,
                            duration = SnackbarDuration.SHORT,
                        ),
                    )
                }
        }
    }

    companion object {
        /**
         * Row id that marks the app push setting, compared in buildUiModel to decide which toggle
         * goes through the permission flow.
         */
        private const val AppPushNotificationsId = "app_push_subscribed"
    }
}
