/*
 * Loads the popular destinations list in one suspend call, returning a Resource whose error side
 * is GenericError.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.Destination
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource

interface PopularDestinationsRepository {
    suspend fun getList(): Resource<List<Destination>, GenericError>
}
