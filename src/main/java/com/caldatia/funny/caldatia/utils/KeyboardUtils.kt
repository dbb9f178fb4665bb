/*
 * Shows, hides and detects the soft keyboard through InputMethodManager and the window's visible
 * frame.
 */
package com.caldatia.funny.caldatia.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {
    /**
     * 获取InputMethodManager，隐藏软键盘时需要用到
     */
    fun getInputMethodManager(context: Context): InputMethodManager{

        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    fun showKeyboard(context: Context){
        val im= getInputMethodManager(context)
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // open can close it.
        im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun hideKeyboard(inputMethodManager: InputMethodManager,et:EditText){
        // Hiding needs the EditText's window token; flags 0 apply no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(et.windowToken,0)
    }

    /**
     * 可见区域底部小于窗口高度的2/3时认为键盘已打开，返回true 否则false
     */
    fun isKeyboardShown(activity:Activity):Boolean{
        val fullScreenHeight=activity.window.decorView.height
        val rect= Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        // Multiplication comes before division in integer math: a 1920 px tall decor view gives
        // 1280, so a visible bottom of 1100 returns true and 1920 returns false.
        return fullScreenHeight*2/3>rect.bottom
    }
}
