/*
 * Dialog action listener that only dismisses its dialog; one shared stateless instance is reused,
 * for example as the deletion dialog's cancel action.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class CancelListener implements QMUIDialogAction.ActionListener {
        public static final CancelListener INSTANCE = new CancelListener();

        @Override
        public void onClick(QMUIDialog dialog, int index) {
            dialog.dismiss();
        }
    }
