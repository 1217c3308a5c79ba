/*
 * Holds one region string, with data-class equality, hashing and copy.
 */
package com.bravaren.core.domain.model.search

data class PreferredDestinationsRequest(val region: String)
