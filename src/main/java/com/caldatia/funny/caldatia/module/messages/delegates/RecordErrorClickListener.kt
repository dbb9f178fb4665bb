/*
 * Shared click handler for failed voice rows; a click has no effect.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View

object RecordErrorClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
