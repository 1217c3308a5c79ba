package com.bravaren.core.domain.model

/**
 * Every implementer must supply playableUrl as a non-null String.
 */
interface PlayableMedia : Media {
  val playableUrl: String
}
