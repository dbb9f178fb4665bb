/*
 * Shows a CustomDatePicker whose selectable range runs from a fixed 1960 start to the current
 * minute, and hands the chosen time string to the caller's lambda through
 * DatePickerResultListener.
 */
package com.caldatia.funny.caldatia.utils

import android.content.Context
import com.caldatia.funny.caldatia.module.me.dialog.CustomDatePicker
import java.lang.ref.SoftReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DatePickerHelper {

    fun showDateTimePicker(context: Context, tipStr: String, listener: (String) -> Unit) {
        val contextReference = SoftReference(context)
        // Uses the same yyyy-MM-dd HH:mm pattern as the fixed start, so both ends of the range
        // share one format.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
        val screenWidth = DensityUtils.getScreenWidth(contextReference.get()!!)
        val datePicker = CustomDatePicker(
            contextReference.get()!!,
            screenWidth,
            DatePickerResultListener(listener),
            "1960-01-01 03:00",
            now,
            tipStr
        )
        datePicker.setCanShowPreciseTime(true)
        datePicker.setIsLoop(false)
        val currentTime = DateUtils.formatIsoDate(System.currentTimeMillis())
        datePicker.show(currentTime)
    }
}
