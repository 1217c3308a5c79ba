/*
 * Names the sources that can start a travel preference update, each carrying a string value, with
 * helpers that test which source it was.
 */
package com.bravaren.core.domain.model.travelpreference

enum class UpdateTrigger(val value: String) {
    EditFromAccount("accountMenuOption"),
    ExplorePageDestinations("explorePageDestinations"),
    ExplorePageHolidayTypes("explorePageHolidayTypes"),
    ExplorePageLEREComponent("explorePageLEREComponent"),
    Other("other");

    companion object {
        fun UpdateTrigger.isTriggeredFromExplorePageHolidayTypes(): Boolean {
            return ExplorePageHolidayTypes == this
        }

        /**
         * Other is the only constant left out, so only it counts as not triggered by the user;
         * callers need these companion extensions imported to use them.
         */
        fun UpdateTrigger.isTriggeredByUser(): Boolean {
            return this == ExplorePageDestinations
                    || this == ExplorePageHolidayTypes
                    || this == ExplorePageLEREComponent
                    || this == EditFromAccount
        }
    }
}
