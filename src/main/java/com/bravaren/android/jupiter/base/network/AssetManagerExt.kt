/*
 * Reads a bundled asset file into one string and can parse that text into a given class with
 * Moshi.
 */
package com.bravaren.android.jupiter.base.network

import android.content.res.AssetManager
import com.bravaren.core.domain.utils.toObject
import com.squareup.moshi.Moshi

inline fun <reified T> AssetManager.fromJson(jsonFileName: String, moshi: Moshi, resultClass: Class<T>): T {
    val jsonString = readAssetFile(jsonFileName)

    // The !! throws if toObject returns null.
    return moshi.toObject(jsonString, resultClass)!!
}

fun AssetManager.readAssetFile(filePath: String): String {
    val inputStream = this.open(filePath)
    val reader = inputStream.bufferedReader()
    // use closes the reader, and with it the asset stream, even if reading throws.
    return reader.use { it.readText() }
}
