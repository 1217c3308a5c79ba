/*
 * Gives the pager its page count: the current size of the story list.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.State

class StoriesPlayerPageCount(private val uiStories: State<List<PlayerItemUiModel>>) : () -> Int {
    override fun invoke(): Int {
        return uiStories.value.size
    }

}
