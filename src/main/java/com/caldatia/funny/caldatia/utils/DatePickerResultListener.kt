/*
 * Bridges CustomDatePicker's ResultHandler interface to a Kotlin lambda, passing the chosen time
 * string through unchanged.
 */
package com.caldatia.funny.caldatia.utils

import com.caldatia.funny.caldatia.module.me.dialog.CustomDatePicker

class DatePickerResultListener(private val listener: (String) -> Unit) : CustomDatePicker.ResultHandler {
    override fun handle(time: String) {
        listener.invoke(time)
    }
}
