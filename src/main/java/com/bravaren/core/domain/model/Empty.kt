/*
 * Declares Empty, a class with no properties, marked for Moshi adapters.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Empty
