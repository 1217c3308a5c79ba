/*
 * Parses and formats dates and does calendar arithmetic, built on shared SimpleDateFormat
 * instances that are created once when the file loads. Text in the yyyy-MM-dd and timestamp
 * patterns is parsed into Date or GregorianCalendar and then formatted into display strings,
 * including check-in and check-out ranges. Extension properties on Calendar read and write the
 * DATE, MONTH and YEAR fields, and the CalendarRange helpers pick a day-only, day-month or
 * day-month-year format from those fields. The function and receiver forms near the end only
 * delegate to the helpers above them.
 */
package com.bravaren.core.domain.utils

import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.isSameMonth
import com.bravaren.core.domain.model.isSameYear
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

private val defaultDateFormatter = SimpleDateFormat("dd/MM/yyyy")
private val cosmosDateFormat = SimpleDateFormat("yyyy-MM-dd")
private val cosmosDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
private val cosmosDateTimeFormatWithDefaultLocale = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)
/**
 * Formatters built without a Locale take the device default locale at creation, so month and
 * weekday names like "Mar" or "Tue" follow the locale in effect when the file loaded.
 */
private val searchDatesFormat = SimpleDateFormat("EEE, dd MMM")
private val justDateFormatter = SimpleDateFormat("dd")

private val dayMonthDateFormatter = SimpleDateFormat("dd MMM")
private val monthYearDateFormat = SimpleDateFormat("MMM yyyy")
private val dayMonthYearFormatter = SimpleDateFormat("dd MMM yyyy")
private val dayFullMonthYearFormatter = SimpleDateFormat("dd MMMM yyyy")

private val cancellationPropertyLocalDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

/**
 * The pattern matches a literal Z rather than an offset, so the GMT zone is what makes a value
 * such as 2024-03-05T10:00:00.000Z read as UTC.
 */
private val coreAPIDateResponseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("GMT") }

private val checkInCheckOutBookingFormatter = SimpleDateFormat("EEE, dd MMM yyyy")

fun getDayFullMonthYearFormatter() = dayFullMonthYearFormatter

fun getCheckInCheckOutBookingFormatter() = checkInCheckOutBookingFormatter

/**
 * Builds midnight of today in the default zone: day, month and year are read first because clear()
 * wipes every field, including the hour, minute and millisecond.
 */
fun getTodayCalendar(): GregorianCalendar {
  val today = GregorianCalendar()
  val day = today.date
  val month = today.month
  val year = today.year
  today.run {
    clear()
    this.year = year
    this.month = month
    date = day
  }
  return today
}

/**
 * Month is zero-based as in Calendar.MONTH, so getCalendar(2024, 0, 31) is 31 January; the
 * calendar is lenient, so day 32 rolls into February.
 */
fun getCalendar(year : Int, month : Int, day : Int): GregorianCalendar {
  val today = GregorianCalendar()
  today.run {
    clear()
    this.year = year
    this.month = month
    date = day
  }
  return today
}

fun getCalendar(date: Date): GregorianCalendar {
  val today = GregorianCalendar()
  today.run {
    clear()
    time = date
  }
  return today
}

fun formatDate(date: GregorianCalendar?) : String? = date?.let {
  defaultDateFormatter.format(it.time)
}

fun formatDate(date: Date) : String = defaultDateFormatter.format(date.time)

@Throws(ParseException::class)
fun parseCalendar(date: String): GregorianCalendar? {
  val c = getTodayCalendar()
  c.time = defaultDateFormatter.parse(date)
  return c
}

fun parseCosmosDate(date: String) : Date = cosmosDateFormat.parse(date)

fun formatCosmosDate(date: Date): String = cosmosDateFormat.format(date)

fun formatCosmosDate(date: Calendar): String = cosmosDateFormat.format(date.time)

fun formatCosmosDateTime(date: Date): String = cosmosDateTimeFormat.format(date)

fun formatCosmosDateTimeWithDefaultLocale(date: Date): String = cosmosDateTimeFormatWithDefaultLocale.format(date)

fun formatCosmosDateTime(date: Calendar): String = cosmosDateTimeFormat.format(date.time)

/**
 * Any parse failure, including malformed text, yields null rather than an exception.
 */
fun parseCoreAPIDateResponse(date: String): Date? = try {
  coreAPIDateResponseFormat.parse(date)
} catch (e: Exception) {
  null
}

fun formatJustDate(date: Date) : String = justDateFormatter.format(date)

fun formatDayMonth(date: Date): String = dayMonthDateFormatter.format(date)

fun formatMonthYear(date: Date): String = monthYearDateFormat.format(date)

fun formatDayMonthYear(date: Date): String = dayMonthYearFormatter.format(date)

fun formatBirthDate(date: Date): String = dayFullMonthYearFormatter.format(date)

fun formatMemberSince(date: Date): String = monthYearDateFormat.format(date)

/**
 * The text has no offset and is parsed by the shared formatter; the calendar only holds the
 * resulting instant before it is read back.
 */
private fun parseCancellationTime(date: String, timezoneName: String?): Date {
  val timezone = timezoneName?.let { TimeZone.getTimeZone(it) }
  val c = timezone?.let { GregorianCalendar.getInstance(it) } ?: GregorianCalendar.getInstance()
  c.time = cancellationPropertyLocalDateFormat.parse(date)
  return c.time
}

// Utils method for consistent formatting for cancellationDate
fun formatCancellationTimeShort(date: String): String {
  // parse reads only the leading yyyy-MM-dd and ignores trailing text, so "2024-03-05T12:00:00"
  // gives "05 Mar 2024".
  return dayMonthYearFormatter.format(parseCosmosDate(date))
}

fun formatCancellationTimeShortFullMonth(date: String, timezoneName: String?): String {
  return dayFullMonthYearFormatter.format(parseCancellationTime(date, timezoneName))
}

fun formatBookingCheckInCheckOut(date: String): String = checkInCheckOutBookingFormatter.format(parseCosmosDate(date))

/**
 * GMT keeps the local offset out, so milliseconds format as a duration; hours are dropped, so
 * 3,725,000 ms gives "02:05".
 */
private val minutesSecondsFormatter = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("GMT") }

fun formatMinutesSeconds(milliseconds: Long) = minutesSecondsFormatter.format(Date(milliseconds))

/**
 * Uses the actual maximum for the set month and year, e.g. 29 for February 2024.
 */
val Calendar.daysInMonth get() = getActualMaximum(Calendar.DATE)

/**
 * Returns the DAY_OF_WEEK of whatever date is set, from 1 for Sunday to 7 for Saturday.
 */
val Calendar.startDayOfMonth get() = get(Calendar.DAY_OF_WEEK)

/**
 * after compares exact instants while dateEquals compares only day, month and year, so two times
 * on the same day count as equal.
 */
fun Calendar.afterOrEquals(calendar: Calendar) = (this.after(calendar) || dateEquals(calendar))

fun Calendar.beforeOrEquals(calendar: Calendar) = (this.before(calendar) || dateEquals(calendar))

fun Calendar.dateEquals(calendar: Calendar) =
    date == calendar.date && month == calendar.month && year == calendar.year

/**
 * Month counts since year zero make the gap span years: January 2024 is 24288 and March 2023 is
 * 24278, giving 10.
 */
fun Calendar.monthDifference(calendar: Calendar) = abs(yearMonth - calendar.yearMonth)

/**
 * Counts whole days between the two instants in the system zone and is negative when end comes
 * first; midnight 10 March to midnight 13 March gives 3.
 */
fun Calendar.rangeInDays(end: Calendar) =
    ChronoUnit.DAYS.between(toZonedDateTime(), end.toZonedDateTime()).toInt()

private fun Calendar.toZonedDateTime(zoneId: ZoneId = ZoneId.systemDefault()) =
    ZonedDateTime.ofInstant(toInstant(), zoneId)

fun CalendarRange.rangeInDays(): Int? {
  // The elvis return yields null when either end of the range is missing.
  return startDate?.rangeInDays(endDate ?: return null)
}

fun CalendarRange.checkInCheckOutDateFormat(): String? {
  return if (startDate != null && endDate != null) {
    // A shared month and year shows the start day alone, as in "05 - 08 Mar 2024"; otherwise the
    // start gets its month, as in "28 Feb - 02 Mar 2024".
    val line1 = if (startDate!!.year == endDate!!.year && startDate!!.month == endDate!!.month) {
      formatJustDate(startDate!!.time)
    } else {
      startDate!!.time.formatCheckInDate()
    }
    return "$line1 - ${endDate!!.time.formatCheckOutDate()}"
  } else null
}

fun CalendarRange.recentSearchDateFormat(): String? {
  // A null range result returns null at once, so the comma is only added to a full string.
  return "${checkInCheckOutFullDateFormat() ?: return null},"
}

fun CalendarRange.checkInCheckOutFullDateFormat(): String? {
  return if (startDate != null && endDate != null) {
    // The start shows only as much as differs from the end: day alone within a month, day and
    // month within a year, else the full date.
    when {
      isSameMonth() -> "${formatJustDate(startDate!!.time)} - ${formatDayMonthYear(endDate!!.time)}"
      isSameYear() -> "${formatDayMonth(startDate!!.time)} - ${formatDayMonthYear(endDate!!.time)}"
      else -> "${formatDayMonthYear(startDate!!.time)} - ${formatDayMonthYear(endDate!!.time)}"
    }
  } else null
}

fun CalendarRange.abandonedCartCheckInCheckOutDateFormat() = checkInCheckOutFullDateFormat()

/**
 * Builds calendars from each Date's year, month and day fields and delegates to
 * Calendar.rangeInDays.
 */
fun Date.rangeInDays(end: Date): Int {
  val cal = Calendar.getInstance()
  cal.set(year, month, date)
  val endCal = Calendar.getInstance()
  endCal.set(end.year, end.month, end.date)
  return cal.rangeInDays(endCal)
}

fun Date.rangeInSeconds(end: Date): Int {
  val diff = end.time - time
  // Whole seconds from this to end, truncated and negative when end is earlier.
  return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS).toInt()
}

/**
 * Compares fields in the default zone only, so a null other is never the same date.
 */
fun Date.isSameDate(other: Date?) = other != null && year == other.year
    && month == other.month
    && date == other.date

fun Date.formatCheckInDate() = dayMonthDateFormatter.format(time)

fun ZonedDateTime.formatCheckInDate() = format(DateTimeFormatter.ofPattern("dd MMM"))

fun Date.formatCheckOutDate() = dayMonthYearFormatter.format(time)

fun ZonedDateTime.formatCheckOutDate() = format(DateTimeFormatter.ofPattern("dd MMM yyyy"))

fun Calendar.formatSearchDates() = searchDatesFormat.format(time)

fun Date.formatCheckInFullDate() = dayMonthYearFormatter.format(time)

fun Date.formatNotificationDate() = dayMonthYearFormatter.format(time)

/**
 * Twelve-hour clock with AM or PM from the default locale, such as "02:30PM".
 */
fun ZonedDateTime.formatCheckInCheckOutTime() = format(DateTimeFormatter.ofPattern("hh:mma"))

fun ZonedDateTime.formatCheckInCheckOutDate() = format(DateTimeFormatter.ofPattern("dd MMM"))

val Calendar.monthNameLong
  get() = getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) ?: ""

val Calendar.monthNameShort
  get() = getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) ?: ""

var Calendar.weekDay: Int
  get() = get(Calendar.DAY_OF_WEEK)
  set(value) = set(Calendar.DAY_OF_WEEK, value)

var Calendar.date: Int
  get() = get(Calendar.DATE)
  set(value) = set(Calendar.DATE, value)

var Calendar.day: Int
  get() = get(Calendar.DATE)
  set(value) = set(Calendar.DATE, value)

var Calendar.month: Int
  get() = get(Calendar.MONTH)
  set(value) = set(Calendar.MONTH, value)

/**
 * One-based view of the month: setting 3 stores Calendar.MONTH 2, which is March.
 */
var Calendar.monthNumber: Int
  get() = get(Calendar.MONTH) + 1
  set(value) = set(Calendar.MONTH, value - 1)

var Calendar.year: Int
  get() = get(Calendar.YEAR)
  set(value) = set(Calendar.YEAR, value)

val Calendar.yearMonth: Int get() = year * 12 + month

// Function forms of the Calendar accessors above, as the callers use them.

@JvmName("dateOf")
fun Calendar.getDate(): Int = date

/**
 * The JVM names stop these functions clashing with the static getters and setters that the
 * extension properties above compile to.
 */
@JvmName("monthOf")
fun Calendar.getMonth(): Int = month

@JvmName("yearOf")
fun Calendar.getYear(): Int = year

@JvmName("dateOfCalendar")
fun getDate(calendar: Calendar): Int = calendar.date

@JvmName("monthOfCalendar")
fun getMonth(calendar: Calendar): Int = calendar.month

@JvmName("yearOfCalendar")
fun getYear(calendar: Calendar): Int = calendar.year

@JvmName("setDateOf")
fun setDate(calendar: Calendar, value: Int) {
  calendar.date = value
}

@JvmName("setDayOf")
fun setDay(calendar: Calendar, value: Int) {
  calendar.day = value
}

@JvmName("setMonthOf")
fun setMonth(calendar: Calendar, value: Int) {
  calendar.month = value
}

@JvmName("setYearOf")
fun setYear(calendar: Calendar, value: Int) {
  calendar.year = value
}

@JvmName("daysInMonthOf")
fun getDaysInMonth(calendar: Calendar): Int = calendar.daysInMonth

@JvmName("startDayOfMonthOf")
fun getStartDayOfMonth(calendar: Calendar): Int = calendar.startDayOfMonth

@JvmName("monthNameLongOf")
fun Calendar.getMonthNameLong(): String = monthNameLong

// Receiver forms of the helpers above, as most callers use them.

@JvmName("formatDateOfCalendar")
fun GregorianCalendar?.formatDate(): String? = formatDate(this)

/**
 * Each receiver form passes itself to the matching function above, which takes the value as an
 * argument, so the call does not recurse.
 */
@JvmName("formatDateOfDate")
fun Date.formatDate(): String = formatDate(this)

@JvmName("parseCosmosDateOf")
fun String.parseCosmosDate(): Date = parseCosmosDate(this)

@JvmName("formatCosmosDateOfDate")
fun Date.formatCosmosDate(): String = formatCosmosDate(this)

@JvmName("formatCosmosDateOfCalendar")
fun Calendar.formatCosmosDate(): String = formatCosmosDate(this)

@JvmName("formatCosmosDateTimeOfDate")
fun Date.formatCosmosDateTime(): String = formatCosmosDateTime(this)

@JvmName("formatCosmosDateTimeOfCalendar")
fun Calendar.formatCosmosDateTime(): String = formatCosmosDateTime(this)

@JvmName("parseCoreAPIDateResponseOf")
fun String.parseCoreAPIDateResponse(): Date? = parseCoreAPIDateResponse(this)

@JvmName("formatJustDateOf")
fun Date.formatJustDate(): String = formatJustDate(this)

@JvmName("formatDayMonthOf")
fun Date.formatDayMonth(): String = formatDayMonth(this)

@JvmName("formatMonthYearOf")
fun Date.formatMonthYear(): String = formatMonthYear(this)

@JvmName("formatDayMonthYearOf")
fun Date.formatDayMonthYear(): String = formatDayMonthYear(this)

@JvmName("formatBirthDateOf")
fun Date.formatBirthDate(): String = formatBirthDate(this)

@JvmName("formatCancellationTimeShortOf")
fun String.formatCancellationTimeShort(): String = formatCancellationTimeShort(this)

/**
 * Returns a new calendar set to this Date's instant.
 */
@JvmName("calendarOf")
fun Date.getCalendar(): GregorianCalendar = getCalendar(this)
