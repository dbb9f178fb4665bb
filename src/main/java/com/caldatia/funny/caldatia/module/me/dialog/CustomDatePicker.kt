package com.caldatia.funny.caldatia.module.me.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.module.me.widgets.PickerView
import com.hotlive.echat.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 日期选择器: a bottom dialog of [screenWidth] with year, month, day (and, with
 * setCanShowPreciseTime(true), hour and minute) wheels between [startDate] and [endDate], both
 * "yyyy-MM-dd HH:mm". Confirm hands the chosen time to the handler as "yyyy-MM-dd HH:mm".
 */
class CustomDatePicker(
    context: Context,
    screenWidth: Int,
    private val handler: ResultHandler,
    startDate: String,
    endDate: String,
    title: String
) {

    fun interface ResultHandler {
        fun handle(time: String)
    }

    private val dialog = Dialog(context, R.style.CustomDatePickerDialog)
    private val yearPicker: PickerView
    private val monthPicker: PickerView
    private val dayPicker: PickerView
    private val hourPicker: PickerView
    private val minutePicker: PickerView
    private val hourLayout: View
    private val minuteLayout: View
    private val startCalendar = Calendar.getInstance()
    private val endCalendar = Calendar.getInstance()
    private val selectedCalendar = Calendar.getInstance()
    /** False when the range cannot be read or is empty; show() then does nothing. */
    private var canAccess = true
    private var canShowAnim = true

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        titleView.text = title
        titleView.visibility = if (title.isEmpty()) View.INVISIBLE else View.VISIBLE
        yearPicker = view.findViewById(R.id.year_pv)
        monthPicker = view.findViewById(R.id.month_pv)
        dayPicker = view.findViewById(R.id.day_pv)
        hourPicker = view.findViewById(R.id.hour_pv)
        minutePicker = view.findViewById(R.id.minute_pv)
        hourLayout = view.findViewById(R.id.hour_layout)
        minuteLayout = view.findViewById(R.id.minute_layout)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.tv_select).setOnClickListener {
            handler.handle(FORMAT_TIME.format(selectedCalendar.time))
            dialog.dismiss()
        }

        try {
            startCalendar.time = FORMAT_TIME.parse(startDate)!!
            endCalendar.time = FORMAT_TIME.parse(endDate)!!
            canAccess = startCalendar.before(endCalendar)
        } catch (e: ParseException) {
            canAccess = false
        }

        yearPicker.setOnSelectListener(WheelListener(Calendar.YEAR))
        monthPicker.setOnSelectListener(WheelListener(Calendar.MONTH))
        dayPicker.setOnSelectListener(WheelListener(Calendar.DAY_OF_MONTH))
        hourPicker.setOnSelectListener(WheelListener(Calendar.HOUR_OF_DAY))
        minutePicker.setOnSelectListener(WheelListener(Calendar.MINUTE))
        setCanShowPreciseTime(false)
    }

    /** A wheel's choice is stored, then the wheels after it are refilled for the new range. */
    private inner class WheelListener(private val field: Int) : PickerView.OnSelectListener {
        override fun onSelect(text: String) {
            val value = text.toInt()
            // The day is kept only as far as the new month has it, e.g. 31 becomes 30 in April;
            // setting the month on day 31 would roll over into the next month.
            val day = selectedCalendar.get(Calendar.DAY_OF_MONTH)
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1)
            selectedCalendar.set(field, if (field == Calendar.MONTH) value - 1 else value)
            if (field != Calendar.DAY_OF_MONTH) {
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
            }
            clampSelected()
            refreshWheels(field)
        }
    }

    /** Whether hour and minute wheels are shown besides the date. */
    fun setCanShowPreciseTime(canShowPreciseTime: Boolean) {
        val visibility = if (canShowPreciseTime) View.VISIBLE else View.GONE
        hourLayout.visibility = visibility
        minuteLayout.visibility = visibility
    }

    fun setIsLoop(isLoop: Boolean) {
        yearPicker.setIsLoop(isLoop)
        monthPicker.setIsLoop(isLoop)
        dayPicker.setIsLoop(isLoop)
        hourPicker.setIsLoop(isLoop)
        minutePicker.setIsLoop(isLoop)
    }

    /** Whether a wheel whose values change (e.g. days after a month change) fades them in. */
    fun setCanShowAnim(canShowAnim: Boolean) {
        this.canShowAnim = canShowAnim
    }

    /**
     * Opens at [time] ("yyyy-MM-dd", optionally with " HH:mm"); a time that cannot be read opens
     * at now. Either is kept inside the range.
     */
    fun show(time: String) {
        if (!canAccess) {
            return
        }
        selectedCalendar.timeInMillis = System.currentTimeMillis()
        for (format in listOf(FORMAT_TIME, FORMAT_DATE)) {
            try {
                selectedCalendar.time = format.parse(time)!!
                break
            } catch (e: ParseException) {
            }
        }
        clampSelected()
        refreshWheels(0)
        dialog.show()
    }

    private fun clampSelected() {
        selectedCalendar.set(Calendar.SECOND, 0)
        selectedCalendar.set(Calendar.MILLISECOND, 0)
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.timeInMillis = startCalendar.timeInMillis
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.timeInMillis = endCalendar.timeInMillis
        }
    }

    /**
     * Refills the wheels that come after [changedField] (all of them for 0). Each wheel offers
     * only what lies inside the range for the units chosen before it.
     */
    private fun refreshWheels(changedField: Int) {
        val order = listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
        val from = order.indexOf(changedField) + 1
        for (i in from until order.size) {
            val field = order[i]
            // The wheel's values are bounded by the range's ends only while every earlier unit
            // equals that end's.
            val atStart = order.subList(0, i).all { selectedCalendar.get(it) == startCalendar.get(it) }
            val atEnd = order.subList(0, i).all { selectedCalendar.get(it) == endCalendar.get(it) }
            val min = if (atStart) startCalendar.get(field) else selectedCalendar.getActualMinimum(field)
            val max = if (atEnd) endCalendar.get(field) else selectedCalendar.getActualMaximum(field)
            val offset = if (field == Calendar.MONTH) 1 else 0
            val values = (min..max).map { format(field, it + offset) }.toMutableList()
            val picker = pickerOf(field)
            picker.setData(values)
            picker.setSelected(format(field, selectedCalendar.get(field) + offset))
            picker.setCanScroll(values.size > 1)
            if (canShowAnim && changedField != 0) {
                picker.alpha = 0f
                picker.animate().alpha(1f).setDuration(200).start()
            }
        }
    }

    private fun pickerOf(field: Int): PickerView = when (field) {
        Calendar.YEAR -> yearPicker
        Calendar.MONTH -> monthPicker
        Calendar.DAY_OF_MONTH -> dayPicker
        Calendar.HOUR_OF_DAY -> hourPicker
        else -> minutePicker
    }

    private fun format(field: Int, value: Int): String {
        return if (field == Calendar.YEAR) value.toString() else String.format(Locale.US, "%02d", value)
    }

    companion object {
        private val FORMAT_TIME = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        private val FORMAT_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
