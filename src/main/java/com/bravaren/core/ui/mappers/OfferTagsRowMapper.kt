/*
 * Converts domain tags into the row model that the offer tag strip renders, and builds a one-off
 * "rooms left" row. Each tag is routed by its category to a builder that may return a static text
 * tag, a live countdown, an image, or nothing, and tags that map to nothing are dropped from the
 * row. Dates are compared against the current device time on each call, so the same tag can
 * produce a countdown, a days-left label or no tag depending on when mapping runs. Taps on tags
 * with a route navigate through the shared navigation controller, and only campaign tags also
 * forward the tap to the caller.
 */
package com.bravaren.core.ui.mappers

import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.utils.parseCoreAPIDateResponse
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.domain.utils.rangeInSeconds
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.OfferTagsResources
import com.bravaren.core.ui.utils.perform
import java.util.Calendar

/**
 * Holds no mutable state, so one instance can map any number of rows. Its output depends on the
 * navigation controller and the string resources it is given.
 */
class OfferTagsRowMapper(
    private val luxNavController: LuxNavController,
    private val resources: OfferTagsResources,
) {

    /**
     * The row keeps the input order of the tags that survive mapping, and it may be empty if every
     * tag is dropped. The caller's onTap is wrapped per tag so that it receives the tapped Tag,
     * and when onTap is null that wrapper does nothing.
     */
    fun mapToUiModel(
        data: List<Tag>,
        backgroundOpacity: Float = 1.0f,
        maximumNumberOfRows: Int = 0,
        onTap: ((Tag) -> Unit)? = null,
    ): OfferTagRowUiModel {
        return OfferTagRowUiModel(
            items = data.mapNotNull { tag ->
                mapTag(tag) { onTap?.invoke(tag) }
            },
            backgroundOpacity = backgroundOpacity,
            maxNumberOfRows = maximumNumberOfRows
        )
    }

    /**
     * Builds a single High-severity static tag whose text comes from the rooms-left resource, and
     * it leaves the opacity and row limit at the model's own defaults.
     */
    fun availableRooms(availableRooms: Int): OfferTagRowUiModel {
        return OfferTagRowUiModel(
            items = listOf(
                OfferTagUiModel.Static(
                    text = resources.roomsLeft(availableRooms),
                    severity = OfferTagUiModel.Severity.High,
                )
            )
        )
    }

    /**
     * Returns null to hide a tag: for an Unknown category, an unparsable date, a date outside the
     * display window, or an Unknown severity.
     */
    private fun mapTag(tag: Tag, onTap: () -> Unit): OfferTagUiModel? {
        return when (tag.category) {
            Tag.TagCategory.Unknown -> null
            Tag.TagCategory.EarlyAccess -> {
                // For early access, the release date comes from tag.value rather than tag.text. A
                // missing or unparsable value hides the tag.
                val releaseDate = tag.value?.let { parseCoreAPIDateResponse(it) } ?: return null
                val now = Calendar.getInstance().time
                val daysUntilRelease = now.rangeInDays(releaseDate)
                // This compares against the current time, not midnight, so a zero day count is
                // treated as "release is today" and shows a live countdown prefixed by the tag
                // text.
                if (daysUntilRelease == 0) {
                    // Release date is Today --> display countdown
                    val severity = countdownTagUiSeverity(tag.severity) ?: return null
                    // Clamping to zero stops a release time that has already passed today from
                    // producing a negative countdown.
                    OfferTagUiModel.WithCountdown(
                        secondsLeft = now.rangeInSeconds(releaseDate)
                            .coerceAtLeast(0),
                        severity = severity,
                        prefix = tag.text,
                    )
                } else {
                    val severity = countdownTagUiSeverity(tag.severity) ?: return null
                    // Any non-zero day count, including a negative one, lands here and is shown as
                    // the tag text followed by the release phrase for that many days.
                    OfferTagUiModel.Static(
                        text = "${tag.text} ${resources.earlyAccessRelease(daysUntilRelease)}",
                        icon = tag.icon,
                        severity = severity,
                    )
                }
            }

            Tag.TagCategory.Countdown -> {
                // For countdown tags, the end date is carried in tag.text itself, and unparsable
                // text hides the tag.
                val endDate = parseCoreAPIDateResponse(tag.text) ?: return null
                val currentDateTime = Calendar.getInstance().time
                // Today's date with the hour, minute and second set to zero, so the day count
                // measures calendar days from the start of today rather than from the current
                // moment.
                val dateWithoutTime = Calendar.getInstance()
                    .apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                    }
                    .time

                // For example, an end date three days after today gives 3, which falls in 1 until
                // 5 and shows endsInDays(3). A count of 5 or more, or a negative count, hides the
                // tag. A count of 0 switches to a live countdown that is measured from the actual
                // current time.
                when (val daysUntilEnd = dateWithoutTime.rangeInDays(endDate)) {
                    0 -> {
                        // Today --> display countdown
                        val severity = countdownTagUiSeverity(tag.severity) ?: return null
                        OfferTagUiModel.WithCountdown(
                            secondsLeft = currentDateTime.rangeInSeconds(endDate)
                                .coerceAtLeast(0),
                            severity = severity,
                        )
                    }

                    in 1 until 5 -> {
                        val severity = countdownTagUiSeverity(tag.severity) ?: return null
                        OfferTagUiModel.Static(
                            text = resources.endsInDays(daysUntilEnd),
                            icon = tag.icon,
                            severity = severity,
                        )
                    }

                    else -> null
                }
            }

            Tag.TagCategory.Urgency -> {
                // An Unknown severity hides the tag.
                // A tap only navigates and never calls onTap.
                val severity = staticTagUiSeverity(tag.severity) ?: return null
                OfferTagUiModel.Static(
                    text = tag.text.uppercase(),
                    icon = tag.icon,
                    severity = severity,
                    onTap = tag.route?.let { route -> { luxNavController.perform(route, tag.text) } }
                )
            }

            Tag.TagCategory.Campaign -> {
                when {
                    isBestOf24Campaign(tag) -> {
                        // Unlike Urgency tags, an Unknown severity does not hide this image tag;
                        // it falls back to Normal.
                        OfferTagUiModel.Image(
                            severity = staticTagUiSeverity(tag.severity)
                                ?: OfferTagUiModel.Severity.Normal,
                            imageRes = resources.bestOf24CampaignImageRes,
                            onTap = tag.route?.let { route -> {
                                // Navigation runs first and the caller's callback runs second.
                                // Both only happen for tags with a route, so a campaign tag
                                // without a route calls neither.
                                luxNavController.perform(route, tag.text)
                                onTap()
                            } }
                        )
                    }

                    // Default campaign tag
                    else -> {
                        // The tag's own severity is ignored here, and the tag is always shown with
                        // Highlight.
                        OfferTagUiModel.Static(
                            text = tag.text.uppercase(),
                            icon = tag.icon,
                            severity = OfferTagUiModel.Severity.Highlight,
                            onTap = tag.route?.let { route -> {
                                luxNavController.perform(route, tag.text)
                                onTap()
                            } }
                        )
                    }
                }
            }
        }
    }

    /**
     * Keeps each known severity one to one and returns null for Unknown, which hides Urgency tags.
     */
    private fun staticTagUiSeverity(severity: Tag.Severity): OfferTagUiModel.Severity? =
        when (severity) {
            Tag.Severity.Unknown -> null
            Tag.Severity.Normal -> OfferTagUiModel.Severity.Normal
            Tag.Severity.High -> OfferTagUiModel.Severity.High
            Tag.Severity.Highlight -> OfferTagUiModel.Severity.Highlight
        }

    /**
     * Countdown and early-access tags have only Normal and High looks, so Highlight is folded into
     * High, and Unknown still hides the tag.
     */
    private fun countdownTagUiSeverity(severity: Tag.Severity): OfferTagUiModel.Severity? =
        when (severity) {
            Tag.Severity.Unknown -> null
            Tag.Severity.Normal -> OfferTagUiModel.Severity.Normal
            Tag.Severity.Highlight,
            Tag.Severity.High -> OfferTagUiModel.Severity.High
        }

    /**
     * An exact, case-sensitive text match decides the image variant, so any other spelling or
     * spacing falls through to the default campaign tag.
     */
    private fun isBestOf24Campaign(tag: Tag): Boolean = tag.text == "Best of 2024"
}
