/*
 * Renders one pager page from the shared story list state. A story item shows a player, or an
 * error view once the player reports failure, and an ending-hint item shows a hint screen. Player
 * and hint callbacks go to the view model with the shared current-page index. Jumps back to the
 * first page run in the given coroutine scope, setting that index to 0 before scrolling.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.bravaren.core.ui.BottomSheetContentHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StoriesPlayerPagerContent(
    private val isTablet: Boolean,
    private val viewModel: StoriesPlayerViewModel,
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    private val uiStories: State<List<PlayerItemUiModel>>,
    private val coScope: CoroutineScope,
    private val pagerState: PagerState,
    private val pagerCurrentPageIndex: MutableIntState,
    private val uiSoundOn: State<Boolean>,
    private val isSwipeHintAllowed: State<Boolean>
) : @Composable PagerScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: PagerScope, page: Int) {
        // Reading the list state here means any change to the stories recomposes this page.
        val uiItem = uiStories.value[page]
        when (uiItem) {
            is PlayerItemUiModel.StoryUiModel -> {
                // The error flag is remembered in this page's own composition, so an error on one
                // page leaves other pages on their players.
                var errorState by remember<MutableState<Boolean>> { mutableStateOf(value = false) }
                if (errorState) {
                    // Return clears the flag, so the same player is composed again; reload instead
                    // jumps to the first page.
                    ErrorState(
                        onReturn = { errorState = false },
                        onReload = {
                            coScope.launch {
                                // The index is set before the suspending scroll, so callbacks that
                                // read it during the scroll already get 0.
                                pagerCurrentPageIndex.intValue = 0
                                pagerState.scrollToPage(0)
                            }
                        },
                    )
                } else {
                    StoriesPlayer(
                        uiModel = uiItem,
                        isTablet = isTablet,
                        soundOn = uiSoundOn.value,
                        isSwipeHintAllowed = isSwipeHintAllowed.value,
                        onSwipeHintShown = viewModel::onSwipeHintWasShown,
                        onError = { errorState = true },
                        onGoToProductDetails = { viewModel.onShowInclusions(pagerCurrentPageIndex.intValue) },
                        onGoNext = { viewModel.onNewCurrentPageIndex(pagerCurrentPageIndex.intValue, null) },
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }
            is PlayerItemUiModel.EndingHintUiModel -> {
                EndingHint(
                    uiModel = uiItem.backgroundImageUrl,
                    onAnimateToFirst = {
                        coScope.launch {
                            pagerCurrentPageIndex.intValue = 0
                            pagerState.scrollToPage(0)
                        }
                        uiItem.onAnimateToFirst()
                    },
                    onExit = { uiItem.onExit() }
                )
            }
            else -> {}
        }
    }
}
