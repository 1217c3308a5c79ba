package com.bravaren.android.jupiter.analytics.domain

/**
 * Marks declarations that should only be used if necessary.
 */
@RequiresOptIn("This API is likely to be removed in the near future, please don't use")
@Retention(AnnotationRetention.BINARY)
annotation class DelicateOfferApi
