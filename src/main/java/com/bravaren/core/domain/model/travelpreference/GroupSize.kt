package com.bravaren.core.domain.model.travelpreference

enum class GroupSize {
    Solo,
    Couple,
    Family,
    Group;

    fun isSoloOrCouple(): Boolean = this == Solo || this == Couple
}
