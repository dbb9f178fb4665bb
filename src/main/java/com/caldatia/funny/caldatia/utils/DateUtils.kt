package com.caldatia.funny.caldatia.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date texts in the fixed formats the screens show and the server takes.
 */
object DateUtils {

    private const val ISO_DATE = "yyyy-MM-dd"
    private const val DATE_TIME = "yyyy-MM-dd HH:mm"
    private const val MONTH_YEAR = "MM/yyyy"

    /**
     * For example 0L gives "1970-01-01" in UTC.
     */
    fun formatIsoDate(time: Long): String {
        return SimpleDateFormat(ISO_DATE, Locale.getDefault()).format(Date(time))
    }

    fun formatDateTimeString(date: Date): String {
        return SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date)
    }

    /**
     * Reads the "yyyy-MM-dd HH:mm" text the date picker returns. Throws ParseException on any
     * other text.
     */
    fun parseDateTime(time: String): Date {
        return SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(time)!!
    }

    /**
     * The card expiry form, e.g. "08/2031".
     */
    fun formatMonthYear(date: Date): String {
        return SimpleDateFormat(MONTH_YEAR, Locale.getDefault()).format(date)
    }

    /**
     * Chat message times: "HH:mm" for today, "MM-dd HH:mm" for an earlier day of this year, and
     * "yyyy-MM-dd HH:mm" before that.
     */
    fun formatDateSmart(time: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val pattern = when {
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> DATE_TIME
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
            else -> "MM-dd HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
