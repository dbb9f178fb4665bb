/*
 * Click listener that closes the bottom dialog passed to its constructor; the builder is kept in a
 * nullable field set in init.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.view.View
import com.caldatia.funny.caldatia.widget.BottomDialog

internal class YesClickListener(builder: BottomDialog.BottomDialogBuilder) : View.OnClickListener {

    var builder: BottomDialog.BottomDialogBuilder? = null

    init {
        this.builder = builder
    }

    override fun onClick(v: View) {
        builder!!.dismiss()
    }
}
