/*
 * Lists the three states LOADING, ERROR and SUCCESS that a status may hold.
 */
package com.bravaren.core.domain.model

enum class ResourceStatus {
    LOADING,
    ERROR,
    SUCCESS
}
