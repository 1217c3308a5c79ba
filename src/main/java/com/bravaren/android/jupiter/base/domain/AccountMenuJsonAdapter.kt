/*
 * Converts AccountMenu to and from a JSON object with optional tripPlanner and luxPlus keys.
 * fromJson hands each entry's value to the adapter Moshi supplies for that entry type and skips
 * unknown keys. It never throws for a missing key. toJson writes both keys and passes null entries
 * through to the writer.
 */
package com.bravaren.android.jupiter.base.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AccountMenuJsonAdapter(moshi: Moshi) : JsonAdapter<AccountMenu>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tripPlanner", "luxPlus")

    /**
     * Both adapters are resolved once at construction, and Moshi throws here if it cannot supply
     * an adapter for the entry type.
     */
    private val nullableTripPlannerMenuItemAdapter: JsonAdapter<TripPlannerMenuItem?> =
            moshi.adapter(TripPlannerMenuItem::class.java, emptySet(), "tripPlanner")

    private val nullableLuxPlusMenuItemAdapter: JsonAdapter<LuxPlusMenuItem?> =
            moshi.adapter(LuxPlusMenuItem::class.java, emptySet(), "luxPlus")

    override fun fromJson(reader: JsonReader): AccountMenu? {
        var tripPlanner: TripPlannerMenuItem? = null
        var luxPlus: LuxPlusMenuItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tripPlanner = nullableTripPlannerMenuItemAdapter.fromJson(reader)
                1 -> luxPlus = nullableLuxPlusMenuItemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"luxPlus":{...}} alone gives AccountMenu(null, luxPlus), and {} gives both
        // entries null.
        return AccountMenu(tripPlanner, luxPlus)
    }

    override fun toJson(writer: JsonWriter, value: AccountMenu?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tripPlanner")
        nullableTripPlannerMenuItemAdapter.toJson(writer, value.tripPlanner)
        writer.name("luxPlus")
        nullableLuxPlusMenuItemAdapter.toJson(writer, value.luxPlus)
        writer.endObject()
    }

    /**
     * The capacity of 33 matches the length of "GeneratedJsonAdapter(AccountMenu)".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AccountMenu").append(')')
    }
}
