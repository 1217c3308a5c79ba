package com.bravaren.core.domain.model

/**
 * playableUrl may be null when there is nothing to play.
 */
interface PlayableMedia : Media {
  val playableUrl: String?
}
