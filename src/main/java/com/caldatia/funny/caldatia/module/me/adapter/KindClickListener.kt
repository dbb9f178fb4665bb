/*
 * Toggles the holder's checkbox when the row is tapped, which fires that checkbox's checked-change
 * listener.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.view.View

class KindClickListener(private val holder: KindSelectAdapter.KindHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.checkBox.isChecked = !holder.checkBox.isChecked
    }

}
