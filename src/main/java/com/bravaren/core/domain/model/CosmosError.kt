package com.bravaren.core.domain.model

/**
 * An API call's failure as RequestHandler reports it. failureReason is the text to show or to log:
 * the server's message for text and typed errors, null for the others.
 */
sealed class CosmosError(val failureReason: String? = null) : GenericError {

    /**
     * A plain message from the server with the status it came with (the body's status, or the one
     * the caller set).
     */
    class TextError(val message: String, val status: Int) : CosmosError(message)

    /**
     * Errors labelled by "type" (see CosmosApiTypeError); an empty list is possible.
     */
    class TypedError(val message: String?, val typedErrors: List<CosmosApiTypeError>) :
        CosmosError(message)

    /** A reply none of the parsers recognised, or no reply at all. */
    object UnknownError : CosmosError()

    /** The device is offline. */
    object NetworkError : CosmosError()

    /** The calling coroutine was cancelled. */
    object RequestCancelledError : CosmosError()

    /** A failure with nothing more to say, set by the app itself. */
    object GenericError : CosmosError()
}
