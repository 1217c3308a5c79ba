/*
 * Runs Retrofit calls on the IO dispatcher and turns each outcome into a Resource holding either
 * data or a CosmosError. handleRequest maps exceptions itself, passes responses to extractResult,
 * and may show a generic error snackbar.
 */
package com.bravaren.core.data.network

import com.bravaren.core.data.utils.extractApiTextError
import com.bravaren.core.data.utils.extractApiTextListError
import com.bravaren.core.data.utils.extractCosmosApiError
import com.bravaren.core.data.utils.extractCosmosApiErrors
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.utils.CommonResources
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.CancellationException

class RequestHandler(
    private val ioDispatcher: CoroutineDispatcher,
    private val moshi: Moshi,
    internal val snackbarProvider: SnackbarProvider,
    internal val commonResources: CommonResources
) {

    suspend fun <T> handleRequest(
        handleRule: ErrorHandlingRule = ErrorHandlingRule.InclusiveHandlingRule(
            listOf(
                CosmosError.UnknownError::class.java
            )
        ),
        request: suspend () -> Response<out CosmosResponse<out T?>?>
    ): Resource<T, CosmosError> {
        return withContext(ioDispatcher) {
            val response = try {
                request()
            } catch (err: CancellationException) {
                return@withContext Resource.error<T, CosmosError>(CosmosError.RequestCancelledError)
            } catch (err: NetworkUnavailableException) {
                return@withContext Resource.error<T, CosmosError>(CosmosError.NetworkError)
            } catch (err: Exception) {
                Timber.e(err)
                // Other failures are logged and passed on as a null response.
                null
            }

            val result: Resource<T, CosmosError> = extractResult(response) ?: Resource.error(CosmosError.UnknownError)

            // Whether an error raises the generic snackbar is up to the rule's shouldHandleError;
            // the default rule lists only UnknownError.
            if (result.errorData != null && handleRule.shouldHandleError(result.errorData!!)) {
                snackbarProvider.show(
                    commonResources.genericError,
                    SnackbarConfig(SnackbarSeverity.Error)
                )
            }

            return@withContext result
        }
    }

    internal fun <T> extractResult(result: Response<out CosmosResponse<out T?>?>?): Resource<T, CosmosError>? {
        // The error body is read once up front, since an OkHttp body can be consumed only once,
        // and all four parsers below share this string.
        val responseBody = result?.errorBody()?.string()
        
        // A body with a result is a success carrying its pagination. A body with only a message
        // becomes a TextError with its status. A body with neither yields null and falls through.
        var resource: Resource<T, CosmosError>? = result?.body()?.let { responseBody ->
            responseBody.result?.let {
                Resource.success(it, responseBody.pagination)
            } ?: kotlin.run {
                responseBody.message?.let {
                    Resource.error(CosmosError.TextError(it, responseBody.status))
                }
            }
        }
        
        if (resource != null) return resource

        // Error-body shapes are tried in a fixed order and the first match wins; a single-error
        // shape with a null error falls through.
        resource = extractCosmosApiError(moshi, responseBody)?.let {
            val error = it.error
            if (error != null) {
                Resource.error(CosmosError.TypedError(it.message, listOf(error)))
            } else null
        }

        if (resource != null) return resource

        resource = extractCosmosApiErrors(moshi, responseBody)?.let {
            val errors = it.errors
            // A missing errors list still yields a TextError, so the later shapes are not tried.
            if (errors != null) {
                Resource.error(CosmosError.TypedError(it.message, errors))
            }else  Resource.error(CosmosError.TextError(it.message, it.status))
        }

        if (resource != null) return resource

        resource = extractApiTextListError(moshi, responseBody)?.let {
            Resource.error(CosmosError.TextError(it.message, it.status))
        }

        if (resource != null) return resource

        resource = extractApiTextError(moshi, responseBody)?.let {
            val errors = it.errors
            if (errors != null) {
                // When errors is present, it replaces message as the text.
                Resource.error(CosmosError.TextError(errors, it.status))
            } else {
                Resource.error(CosmosError.TextError(it.message, it.status))
            }
        }

        return resource
    }
}
