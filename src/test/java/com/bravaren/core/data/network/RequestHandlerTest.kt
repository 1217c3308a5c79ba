/*
 * Feeds hand-built Retrofit responses to a RequestHandler and checks the Resource it returns: data
 * and pagination on success, and which CosmosError subtype a reply becomes. The recording snackbar
 * provider shows which errors each rule surfaces. JUnit builds a new instance per test, so its
 * list starts empty each time.
 */
package com.bravaren.core.data.network

import org.robolectric.RuntimeEnvironment
import com.bravaren.core.data.RecordingSnackbarProvider
import com.bravaren.core.data.testMoshi
import com.bravaren.core.domain.model.AccountBlockedError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.InvalidCredentialError
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.utils.CommonResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** How RequestHandler turns an API reply into a Resource, and when it shows the error snackbar. */
@RunWith(RobolectricTestRunner::class)
class RequestHandlerTest {

    private val snackbar = RecordingSnackbarProvider()
    private val shown get() = snackbar.shown
    /**
     * Dispatchers.Unconfined starts whatever the handler dispatches on the calling thread, so
     * runBlocking gets the result without another dispatcher to drain.
     */
    private val handler = RequestHandler(
        Dispatchers.Unconfined,
        testMoshi(),
        snackbar,
        CommonResources(RuntimeEnvironment.getApplication())
    )

    /**
     * Retrofit's Response.error rejects codes below 400. The body is not checked to be JSON, which
     * lets the HTML case reach the handler.
     */
    private fun error(code: Int, json: String): Response<CosmosResponse<String>> =
        Response.error(code, json.toResponseBody("application/json".toMediaType()))

    @Test
    fun resultIsSuccessWithPagination() = runBlocking {
        val page = Pagination(page = 2, totalPages = 3)
        // The page, 2 of 3, comes back unchanged as paginationData.
        val resource = handler.handleRequest { Response.success(CosmosResponse("ok", 200, "OK", page)) }
        assertEquals(ResourceStatus.SUCCESS, resource.status)
        assertEquals("ok", resource.data)
        assertEquals(page, resource.paginationData)
    }

    @Test
    fun successWithoutResultIsTextError() = runBlocking {
        val resource = handler.handleRequest {
            // A 200 with a null result is not a success: its message and its status become a
            // TextError.
            Response.success(CosmosResponse<String>(null, 200, "Code already used"))
        }
        val error = resource.errorData as CosmosError.TextError
        assertEquals("Code already used", error.message)
        assertEquals(200, error.status)
    }

    @Test
    fun typedErrorListIsDecodedByType() = runBlocking {
        val resource = handler.handleRequest {
            // Each entry in errors is decoded by its type, and invalid_credential carries
            // remainingAttempts 3.
            error(400, """{"status":400,"message":"Bad login","errors":[{"type":"invalid_credential","remainingAttempts":3}]}""")
        }
        val error = resource.errorData as CosmosError.TypedError
        assertEquals("Bad login", error.message)
        assertEquals(3, (error.typedErrors.single() as InvalidCredentialError).remainingAttempts)
        assertTrue("the default rule shows only unknown errors", shown.isEmpty())
    }

    @Test
    fun singleTypedErrorAndTextErrors() = runBlocking {
        val single = handler.handleRequest {
            // A lone error object, not an array, still gives a one-item typed list, here
            // remainingTime 60.
            error(423, """{"message":"Locked","error":{"type":"account_locked","remainingTime":60}}""")
        }.errorData as CosmosError.TypedError
        assertEquals(60, (single.typedErrors.single() as AccountBlockedError).remainingTime)

        val weak = handler.handleRequest {
            // Plain strings in errors carry no type, so the reply becomes a TextError. 422 is both
            // the JSON status and the HTTP code here.
            error(422, """{"status":422,"message":"Weak password","errors":["too short"]}""")
        }.errorData as CosmosError.TextError
        assertEquals("Weak password" to 422, weak.message to weak.status)
    }

    @Test
    fun unreadableReplyIsUnknownErrorWithSnackbar() = runBlocking {
        // An HTML body gives UnknownError and, under the default rule, one snackbar.
        val resource = handler.handleRequest { error(502, "<html>Bad gateway</html>") }
        assertEquals(CosmosError.UnknownError, resource.errorData)
        assertEquals(1, shown.size)
    }

    @Test
    fun loginRuleLeavesCredentialErrorsToTheScreen() = runBlocking {
        // Classes listed here are left to the caller: a reply made only of those shows nothing,
        // while offer_expired shows one snackbar. shown accumulates over both calls, so a size of
        // 1 means the first call added none.
        val rule = ErrorHandlingRule.ExclusiveTypedHandlingRule(
            listOf(InvalidCredentialError::class.java, AccountBlockedError::class.java)
        )
        handler.handleRequest(rule) {
            error(400, """{"status":400,"message":"x","errors":[{"type":"invalid_credential"}]}""")
        }
        assertTrue(shown.isEmpty())
        handler.handleRequest(rule) {
            error(400, """{"status":400,"message":"x","errors":[{"type":"offer_expired","message":"gone"}]}""")
        }
        assertEquals(1, shown.size)
    }
}
