/*
 * Trip planner menu entry that adds nothing to AccountMenuItem; AccountMenuJsonAdapter reads it
 * under the tripPlanner key.
 */
package com.bravaren.android.jupiter.base.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripPlannerMenuItem(slug: String, url: String?, enabled: Boolean, title: String?, subtitle: String?) : AccountMenuItem(slug, url, enabled, title, subtitle)
