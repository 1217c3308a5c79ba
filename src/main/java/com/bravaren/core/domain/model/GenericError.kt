package com.bravaren.core.domain.model

/**
 * Marker for every error a Resource can carry: the API errors (CosmosError) and the app's own
 * (AppError).
 */
interface GenericError
