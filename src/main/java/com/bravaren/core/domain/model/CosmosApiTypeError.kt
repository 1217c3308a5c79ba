/*
 * A sealed error holding a type string; failureReason defaults to type unless it is given.
 */
package com.bravaren.core.domain.model

sealed class CosmosApiTypeError(val type: String, val failureReason: String? = type)
