/*
 * Wraps a result with a status, optional data, error details, a loading reason and pagination; the
 * companion factories set the status and leave unrelated fields null.
 */
package com.bravaren.core.domain.model

data class Resource<Data, Error>(
    val status: ResourceStatus,
    val data: Data? = null,
    val errorData: Error? = null,
    val loadingReason: Any? = null,
    val paginationData: Pagination? = null
) {
    companion object {
        fun <Data, Error> success(data: Data? = null, pagination: Pagination? = null): Resource<Data, Error> {
            return Resource(
                status = ResourceStatus.SUCCESS,
                data = data,
                paginationData = pagination
            )
        }

        fun <Data, Error> loading(reason: Any? = null): Resource<Data, Error> {
            return Resource(
                status = ResourceStatus.LOADING,
                loadingReason = reason
            )
        }

        /**
         * Unlike success and loading, error can carry data together with errorData, and pagination
         * stays null here.
         */
        fun <Data, Error> error(errorData: Error?, data: Data? = null): Resource<Data, Error> {
            return Resource(
                status = ResourceStatus.ERROR,
                errorData = errorData,
                data = data
            )
        }
    }
}
