// Stand-in for QMUI's QMUIDialogAction: one action of a QMUIDialog, a Button that hands its clicks to the listener.
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.widget.Button;

public class QMUIDialogAction {
    private final int iconRes;
    private final CharSequence text;
    private final ActionListener listener;

    QMUIDialogAction(int iconRes, CharSequence text, ActionListener listener) {
        this.iconRes = iconRes;
        this.text = text;
        this.listener = listener;
    }

    Button build(Context context, final QMUIDialog dialog, final int index) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, index);
            }
        });
        return button;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
