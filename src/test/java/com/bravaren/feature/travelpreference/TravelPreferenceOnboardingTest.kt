/*
 * Tests TravelPreferenceViewModel's step flow with a TravelPreferenceRepository object that serves
 * five fixed questions and records each save in a list. A helper builds the view model for a mode
 * and an ordered list of question types, then idles the main looper so the first step is already
 * in stateFlow. Each test changes the shown step's UI model, calls onSave, idles the looper again
 * and checks the recorded saves, the snackbar messages collected in warnings, and which UI model
 * comes next. The last test builds TravelPreferencePromptLabelViewModel on the same repository to
 * check a signed-in user's link text.
 */
package com.bravaren.feature.travelpreference

import android.content.Context
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.testing.australia
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.travelpreference.AlertsQuestion
import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion
import com.bravaren.core.domain.model.travelpreference.OccupanciesQuestion
import com.bravaren.core.domain.model.travelpreference.HotelBrandsQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceType
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.core.ui.occupancy.OccupancyResources
import com.bravaren.feature.travelpreference.prompt.TravelPreferencePromptLabelViewModel
import com.bravaren.feature.travelpreference.prompt.TravelPreferencesPromptLabelResources
import com.bravaren.feature.unused
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Onboarding asks one question a step and moves on only once the step has an answer. */
@RunWith(RobolectricTestRunner::class)
class TravelPreferenceOnboardingTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resources = TravelPreferenceResources(context.resources)
    /**
     * Every message passed to the snackbar's show lands here; tests read it for validation
     * warnings and for the edit confirmation.
     */
    private val warnings = mutableListOf<CharSequence>()
    /**
     * Each save call appends one list, so a step saved twice would show up as two entries.
     */
    private val savedHolidayTypes = mutableListOf<List<String>>()
    private val savedOccupancies = mutableListOf<List<Occupancy>>()
    private val savedDestinations = mutableListOf<List<String>>()
    private val luxNavController = LuxNavController(Moshi.Builder().build(), context, unused<SearchNavigator>())

    /**
     * Only the members overridden here are used; all others are delegated to unused().
     */
    private val repository = object : TravelPreferenceRepository by unused() {
        override val travelPreferences = TravelPreferences()
        // Edit mode gets the same questions as onboarding, so both modes start on the holiday
        // types step.
        override suspend fun getQuestionsForEdit(userId: String, regionCode: String) =
            getQuestionsForOnboarding(userId, regionCode)
        // The questions hold one holiday type (beach), no hotel brands, one destination
        // (le_sydney) and no occupancy options, plus an alerts question; the list of types passed
        // to the view model decides which are asked and in what order.
        override suspend fun getQuestionsForOnboarding(userId: String, regionCode: String) =
            Resource.success<List<TravelPreferenceQuestion>?, CosmosError>(
                listOf(
                    HolidayTypesQuestion(
                        HolidayTypesQuestion.Content(
                            "What do you love?", null,
                            listOf(HolidayTypesQuestion.Content.Option("beach", "Beach", null))
                        )
                    ),
                    HotelBrandsQuestion(
                        HotelBrandsQuestion.Content("Favourite brands?", null, emptyList())
                    ),
                    DestinationsQuestion(
                        DestinationsQuestion.Content("Where to?", null, listOf(DestinationsQuestion.Destination("le_sydney", "Sydney", null)), null)
                    ),
                    OccupanciesQuestion(OccupanciesQuestion.Content("Who do you travel with?", "", "", emptyList())),
                    AlertsQuestion(AlertsQuestion.Content("Alerts?", null, 3)),
                )
            )
        // Every getter returns null, so no earlier answers are on record and each step starts with
        // nothing selected.
        override suspend fun getHolidayTypes(): List<String>? = null
        override suspend fun getDestinations(): List<String>? = null
        override suspend fun getHotelBrands(): List<String>? = null
        override suspend fun getOccupancies(): List<com.bravaren.core.domain.model.Occupancy>? = null
        override suspend fun saveHolidayTypes(holidayTypes: List<String>, trigger: UpdateTrigger) {
            // Appends the whole list of ids as one entry per call.
            savedHolidayTypes += holidayTypes
        }
        override suspend fun saveOccupancies(occupancies: List<Occupancy>, groupSize: GroupSize?, trigger: UpdateTrigger) {
            savedOccupancies += occupancies
        }
        override suspend fun saveDestinations(destinations: List<DestinationsQuestion.Destination>, trigger: UpdateTrigger) {
            // Only destination ids are kept, so assertions compare against "le_sydney".
            savedDestinations += destinations.map { it.id }
        }
        // Any query returns the one Sydney suggestion, whatever text was typed.
        override suspend fun typeAhead(query: String, regionCode: String) = Resource.success<List<TypeAheadSuggestion>, String>(
            listOf(TypeAheadSuggestion("le_sydney", "Sydney", SearchType.Destination, null, Format("Sydney", null)))
        )
        override suspend fun markAsPresented() = Unit
    }

    /**
     * Defaults to onboarding with holiday types then hotel brands; tests pass another mode,
     * question list or close callback as they need. The looper is idled right after construction
     * so the first step is already published.
     */
    private fun viewModel(
        mode: TravelPreferenceMode = TravelPreferenceMode.Onboarding,
        questions: List<TravelPreferenceType> = listOf(TravelPreferenceType.HolidayTypes, TravelPreferenceType.HotelBrands),
        onFlowClosed: () -> Unit = {},
    ) = TravelPreferenceViewModel(
        param = TravelPreferenceParam(mode, questions),
        onFlowClosed = onFlowClosed,
        mapper = TravelPreferenceMapper(resources, repository, OccupancyResources(context.resources)),
        resources = resources,
        repository = repository,
        userProfileRepository = object : UserProfileRepository by unused() {
            override val userProfile: StateFlow<User?> = MutableStateFlow(null)
        },
        localUserDataRepository = object : LocalUserDataStorage by unused() {
            // The flag that onboarding was left recently is false for every test.
            override val travelPreferences = object : TravelPreferenceStorage by unused() {
                override var userHasLeftOnboardingRecently = false
            }
        },
        metadataRepository = object : MetadataRepository by unused() {
            override val metadata: StateFlow<Metadata?> = MutableStateFlow(null)
        },
        luxNavController = luxNavController,
        snackbarProvider = object : SnackbarProvider by unused() {
            // Records the message instead of showing it, whatever the config.
            override fun show(message: CharSequence, config: SnackbarConfig) {
                warnings += message
            }
        },
        analyticsManager = object : AnalyticsManager by unused() {
            override fun send(event: AnalyticEvent, params: Map<AnalyticsParam, Any?>) = Unit
        },
    ).also { ShadowLooper.idleMainLooper() }

    @Test
    fun stepWithoutSelectionWarnsAndStays() {
        val viewModel = viewModel()
        // The first type in the list, holiday types, is shown right after construction.
        assertTrue(viewModel.stateFlow.value is HolidayTypesUiModel)

        // Nothing is selected yet, so this save should fail validation.
        viewModel.onSave()
        // Idling the Robolectric main looper runs work queued by onSave before the assertions read
        // its results.
        ShadowLooper.idleMainLooper()

        // Exactly one message, the holidayTypesInvalid text; the step stays and nothing reaches
        // the repository.
        assertEquals(listOf<CharSequence>(resources.holidayTypesInvalid), warnings)
        assertTrue(viewModel.stateFlow.value is HolidayTypesUiModel)
        assertTrue(savedHolidayTypes.isEmpty())
    }

    @Test
    fun selectedStepIsSavedAndTheNextOneShown() {
        val viewModel = viewModel()
        val holidayTypes = viewModel.stateFlow.value as HolidayTypesUiModel
        // The only option, beach, is selected by writing to its flow directly.
        holidayTypes.allItems.value.items.single().selected.value = true

        viewModel.onSave()
        ShadowLooper.idleMainLooper()

        // One save holding ["beach"], then the second type in the list, hotel brands, is shown
        // without any warning.
        assertEquals(listOf(listOf("beach")), savedHolidayTypes)
        assertTrue(viewModel.stateFlow.value is HotelBrandsUiModel)
        assertTrue(warnings.isEmpty())
    }

    @Test
    fun editSavesTheOnePageAndSaysSo() {
        // Edit mode with the default questions.
        val viewModel = viewModel(TravelPreferenceMode.Edit)
        val holidayTypes = viewModel.stateFlow.value as HolidayTypesUiModel
        holidayTypes.allItems.value.items.single().selected.value = true

        viewModel.onSave()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(listOf("beach")), savedHolidayTypes)
        // In edit mode the last snackbar message is the editSaved confirmation.
        assertEquals(resources.editSaved, warnings.last())
    }

    @Test
    fun alertsWithoutDestinationsArePassedOverWithoutSavingTheStepBefore() {
        var closed = false
        // Occupancies then Alerts; the trailing lambda becomes onFlowClosed and sets the flag.
        val viewModel = viewModel(questions = listOf(TravelPreferenceType.Occupancies, TravelPreferenceType.Alerts)) { closed = true }
        (viewModel.stateFlow.value as OccupanciesUiModel).onSelect(GroupSize.Couple)

        viewModel.onSave()
        ShadowLooper.idleMainLooper()

        // GroupSize.Couple is saved as the single occupancy Occupancy(2, emptyList()).
        assertEquals(listOf(listOf(Occupancy(2, emptyList()))), savedOccupancies)
        // No destinations were picked, so the alerts step is passed over and the flow closes
        // through the callback.
        assertTrue(closed)
    }

    @Test
    fun destinationPickedInTheSearchSheetIsSavedOnce() {
        // Only the destinations question, so the first state is a DestinationsUiModel.
        val viewModel = viewModel(questions = listOf(TravelPreferenceType.Destinations))
        // The search sheet's view model wraps the same DestinationsUiModel the main view model
        // shows, so a pick made in the sheet is what onSave later saves.
        val destinations = DestinationsViewModel(
            viewModel.stateFlow.value as DestinationsUiModel, repository, resources,
            object : MetadataRepository by unused() {
                // Unlike the main view model, the sheet gets non-null metadata, built with
                // australia().
                override val metadata: StateFlow<Metadata?> = MutableStateFlow(Metadata(emptyList(), australia(), null))
            },
            luxNavController,
        )
        destinations.onInput(TextFieldValue("Syd"))
        // Idles the looper while moving its clock one second ahead, so work scheduled up to a
        // second after the input runs and fills searchSuggestions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The single Sydney suggestion is clicked by passing itself to its own onClick; single
        // fails if typeAhead gave anything but one.
        destinations.searchSuggestions.value!!.single().let { it.onClick(it) }

        viewModel.onSave()
        ShadowLooper.idleMainLooper()

        // One save holding le_sydney once; a pick recorded twice would add a second entry or
        // repeat the id.
        assertEquals(listOf(listOf("le_sydney")), savedDestinations)
    }

    @Test
    fun aSignedInUserWithoutPreferencesIsNotAskedToSignInOnTheColumns() {
        // Built on the same repository, with login status and the preferences flow overridden.
        val labels = TravelPreferencePromptLabelViewModel(
            TravelPreferencesPromptLabelResources(context.resources),
            object : AuthenticationRepository by unused() {
                // The user is logged in from the first emission.
                override val loginStatus = MutableStateFlow(AuthenticationDataController.LoginStatus.LoggedIn)
            },
            object : TravelPreferenceRepository by repository {
                // Preferences exist but are an empty TravelPreferences(); other members reach the
                // repository object above through delegation.
                override val travelPreferencesFlow = MutableStateFlow<TravelPreferences?>(TravelPreferences())
            },
            luxNavController,
            unused(),
        )
        // Idles so the label flow holds a value before the !! below reads it.
        ShadowLooper.idleMainLooper()

        // A signed-in user with empty preferences gets the add-preferences wording rather than a
        // sign-in prompt.
        assertEquals("Want more relevant offers? Add preferences", labels.linkForHolidayTypesColumns.value!!.text.text)
    }
}
