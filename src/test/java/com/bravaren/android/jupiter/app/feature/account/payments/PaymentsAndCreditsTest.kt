package com.bravaren.android.jupiter.app.feature.account.payments

import com.bravaren.android.jupiter.app.AppShellKoin
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.feature.awaitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Payments and credits: the saved cards and credit of the signed-in member, and deleting a card. */
@RunWith(RobolectricTestRunner::class)
class PaymentsAndCreditsTest {

    private val app = AppShellKoin()

    @After
    fun tearDown() = app.stop()

    @Test
    fun listsCardsAndCreditThenDeletesTheCard() {
        app.signIn()
        val list = app.koin.get<PaymentsAndCreditsViewModel>()
        // Waits for SUCCESS, because data is read with !! right after.
        awaitUntil { list.creditsAndCardsUiState.value.status == ResourceStatus.SUCCESS }
        val data = list.creditsAndCardsUiState.value.data!!
        assertEquals(500.0, data.creditsAmount, 0.0)
        assertEquals("AUD", data.currency.code)
        val card = data.savedCards.single()
        assertEquals("4242", card.lastFourDigits)

        val details = app.koin.get<CardDetailsViewModel>()
        details.deleteCard(card)
        // Waits for the request to leave Loading; a successful delete returns the state to Initial
        // rather than to a separate success state.
        awaitUntil { details.deleteCardUiState.value != CardDetailsViewModel.UiState.Loading }
        assertEquals(CardDetailsViewModel.UiState.Initial, details.deleteCardUiState.value)

        // update is awaited here so the list holds the server's cards as they are after the
        // delete.
        runBlocking { list.update() }
        assertEquals(emptyList<Any>(), list.creditsAndCardsUiState.value.data!!.savedCards)

        // A card the server no longer has: the error dialog shows the server's message.
        details.deleteCard(card)
        awaitUntil { details.deleteCardUiState.value != CardDetailsViewModel.UiState.Loading }
        assertEquals("Card not found", (details.deleteCardUiState.value as CardDetailsViewModel.UiState.Error).message)
    }
}
