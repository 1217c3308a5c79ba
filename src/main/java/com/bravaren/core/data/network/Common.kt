/*
 * Shared JSON media type. It is nullable because toMediaTypeOrNull returns null for a string it
 * cannot parse.
 */
package com.bravaren.core.data.network

import okhttp3.MediaType.Companion.toMediaTypeOrNull

val jsonMedia = "application/json; charset=utf-8".toMediaTypeOrNull()
