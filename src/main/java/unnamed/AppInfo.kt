/*
 * Date, time and duration formatting helpers built on three shared SimpleDateFormat instances in
 * the device's default locale. Durations are taken in seconds and split into hours, minutes and
 * seconds.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

val DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

val COMPACT_DATE_FORMAT = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

/**
 * Gives today's local date as an eight-digit number in year-month-day order, so later days compare
 * greater.
 */
fun todayAsInt(): Int {
    val calendar = Calendar.getInstance()
    return COMPACT_DATE_FORMAT.format(calendar.time).toInt()
}

/**
 * Non-positive input returns zeros; for example, 3725 becomes 1 h, 2 min, 5 s, shown as
 * "01:02:05".
 */
fun formatDuration(seconds: Long): String {
    if (seconds <= 0L) {
        return "00:00:00"
    }
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val secs = seconds % 60
    return String.format("%02d:%02d:%02d", hours, minutes, secs)
}

/**
 * Divides by 3600 as if counting seconds: 3600 gives "1" and 5400 gives "1.5".
 */
fun formatHours(hours: Long): String {
    val wholeHours = hours / 3600
    val remainingMinutes = (hours % 3600) / 60
    return if (remainingMinutes == 0L) {
        wholeHours.toString()
    } else {
        String.format("%.1f", wholeHours + remainingMinutes / 60.0)
    }
}

fun formatEpochSeconds(seconds: Long): String {
    return DATE_TIME_FORMAT.format(Date(seconds * 1000))
}

fun formatMillis(millis: Long): String {
    return DATE_TIME_FORMAT.format(Date(millis))
}
