/*
 * Click handler that closes the dialog passed to its constructor, whichever view was tapped.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.app.Dialog
import android.view.View

//取消button，删除提醒框
internal class CancelClickListener(private var dialog: Dialog): View.OnClickListener{
    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
