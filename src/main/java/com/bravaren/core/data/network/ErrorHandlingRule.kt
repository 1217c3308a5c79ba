/*
 * Rules that decide whether a CosmosError should be handled by comparing exact runtime classes, so
 * a subclass of a listed class never matches.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosApiTypeError
import com.bravaren.core.domain.model.CosmosError

sealed interface ErrorHandlingRule {
    fun shouldHandleError(error: CosmosError): Boolean

    /**
     * Handles any error whose class is not listed; an empty list handles all errors.
     */
    class ExclusiveHandlingRule(private val errors: List<Class<out CosmosError>>) :
        ErrorHandlingRule {
        override fun shouldHandleError(error: CosmosError): Boolean {
            return errors.find { it == error::class.java } == null
        }
    }

    class InclusiveHandlingRule(private val errors: List<Class<out CosmosError>>) :
        ErrorHandlingRule {
        override fun shouldHandleError(error: CosmosError): Boolean {
            return errors.find { it == error::class.java } != null
        }
    }


    /**
     * Only a TypedError can be handled, and just its first typed error is checked. An empty
     * typedErrors list gives a null class that matches nothing, so that error is handled.
     */
    class ExclusiveTypedHandlingRule(private val errors: List<Class<out CosmosApiTypeError>>) :
        ErrorHandlingRule {
        override fun shouldHandleError(error: CosmosError): Boolean {
            if (error is CosmosError.TypedError) {
                val temp = error.typedErrors.firstOrNull()
                return errors.find { it == temp?.javaClass } == null
            }
            return false
        }
    }

    object NoneHandlingRule : ErrorHandlingRule {
        override fun shouldHandleError(error: CosmosError): Boolean = false
    }
}
