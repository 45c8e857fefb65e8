/*
 * Dismisses the QMUI dialog first and then runs the given action, for each confirmation button.
 */
package com.bridafen.prettyup.video.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal class ConfirmClickListener(private val action: () -> Unit) : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        action.invoke()

    }
}
