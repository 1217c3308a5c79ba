/*
 * Tracks viewed story ids, where listNewIds returns a subset of the given ids. It also keeps
 * booleans for onboarding, swipe hint and sound, and only the first two of those writes suspend.
 */
package com.bravaren.core.domain.repository

interface StoriesCarouselLocalRepository {
  suspend fun listNewIds(ids: Set<String>): Set<String>
  suspend fun storeAsViewed(id: String)

  fun isStoriesPlayerOnboardingShown(): Boolean
  suspend fun onboardingWasShown()

  fun isSwipeHintAllowed(): Boolean
  suspend fun swipeHintWasShown()

  fun isStoriesPlayerSoundOn(): Boolean
  fun setStoriesPlayerSoundOn(value: Boolean)
}
