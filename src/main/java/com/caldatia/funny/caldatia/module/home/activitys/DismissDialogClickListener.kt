/*
 * Dismisses whatever dialog the shared reference holds at click time, so it can be assigned later.
 */
package com.caldatia.funny.caldatia.module.home.activitys

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class DismissDialogClickListener(private val dialogRef: Ref.ObjectRef<Dialog>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef.element.dismiss()
    }
}
