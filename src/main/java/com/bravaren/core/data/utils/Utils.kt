/*
 * Helpers that turn Retrofit responses and raw error strings into Cosmos error models by handing
 * the text to Moshi's toObject, plus an extension that wraps a response's result in a Resource.
 * Every parser returns null when its input, or the response's error body, is absent.
 */
package com.bravaren.core.data.utils

import com.bravaren.core.domain.model.CosmosErrorListResponse
import com.bravaren.core.domain.model.CosmosErrorResponse
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.CosmosTextErrorListResponse
import com.bravaren.core.domain.model.CosmosTextErrorResponse
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.utils.toObject
import com.squareup.moshi.Moshi

import retrofit2.Response

/**
 * Calling string() on the OkHttp error body reads it to the end, and such a body can be read only
 * once, so parse it here a single time and reuse the result.
 */
fun <T> extractCosmosApiErrors(moshi: Moshi, response: Response<T>?): CosmosErrorListResponse? {
    return if (response?.errorBody() != null) {
        moshi.toObject(response.errorBody()!!.string(), CosmosErrorListResponse::class.java)
    } else {
        null
    }
}

/**
 * Receiver form of extractCosmosApiErrors(moshi, response).
 */
@JvmName("extractCosmosApiErrorsOf")
fun <T> Moshi.extractCosmosApiErrors(response: Response<T>?): CosmosErrorListResponse? =
    extractCosmosApiErrors(this, response)

fun extractCosmosApiErrors(moshi: Moshi, response: String?): CosmosErrorListResponse? {
    return if (response != null) {
        moshi.toObject(response, CosmosErrorListResponse::class.java)
    } else {
        null
    }
}

fun extractCosmosApiError(moshi: Moshi, response: String?): CosmosErrorResponse? {
    return if (response != null) {
        moshi.toObject(response, CosmosErrorResponse::class.java)
    } else {
        null
    }
}

fun <T> extractApiErrorMessage(moshi: Moshi, response: Response<T>?): String? {
    return extractCosmosApiErrors(moshi, response)?.message
}

fun extractApiTextListError(moshi: Moshi, response: String?): CosmosTextErrorListResponse? {
    return if (response != null) {
        moshi.toObject(response, CosmosTextErrorListResponse::class.java)
    } else {
        null
    }
}

fun extractApiTextError(moshi: Moshi, response: String?): CosmosTextErrorResponse? {
    return if (response != null) {
        moshi.toObject(response, CosmosTextErrorResponse::class.java)
    } else {
        null
    }
}

/**
 * A null response, a null body or a null result field all become Resource.error(null); only a
 * present result becomes success.
 */
fun <T> Response<CosmosResponse<T>>?.result(): Resource<T, Unit> {
    return this?.body()?.result?.let { Resource.success(it) } ?: Resource.error(null)
}
