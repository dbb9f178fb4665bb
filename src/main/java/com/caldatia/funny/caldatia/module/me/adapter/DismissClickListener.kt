/*
 * Click handler that closes the dialog passed to its constructor, whichever view was tapped.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.app.Dialog
import android.view.View

//点击取消，删除提示窗口
internal  class  DismissClickListener(private var dialog: Dialog ): View.OnClickListener{
    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
