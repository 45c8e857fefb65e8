// Stand-in for QMUI's QMUIDialog: a plain Dialog with an optional title, a message and a row of action Buttons.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Title view: android.R.id.title, message view: android.R.id.message, actions: Buttons with their text. */
    public static class MessageDialogBuilder {
        private final Context context;
        private final List<QMUIDialogAction> actions = new ArrayList<>();
        private String title;
        private CharSequence message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            return b(0, text, 0, listener);
        }

        // b(iconRes, text, prop, listener) = add an action with an icon (0: none); prop (QMUI's colour style) is not drawn
        public MessageDialogBuilder b(int iconRes, CharSequence text, int prop, QMUIDialogAction.ActionListener listener) {
            actions.add(new QMUIDialogAction(iconRes, text, listener));
            return this;
        }

        // v(title) = set the title
        public MessageDialogBuilder v(String title) {
            this.title = title;
            return this;
        }

        // u(flag) = cancelable with the back key
        public MessageDialogBuilder u(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // t(flag) = canceled on a touch outside
        public MessageDialogBuilder t(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        // g(styleRes) = create the dialog (not shown) in that theme, 0 for the default dialog theme
        public QMUIDialog g(int styleRes) {
            QMUIDialog dialog = new QMUIDialog(context, styleRes);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            if (title != null) {
                TextView titleView = text(android.R.id.title, title, 18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(titleView);
            }
            root.addView(text(android.R.id.message, message, 15));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            for (int i = 0; i < actions.size(); i++) {
                buttons.addView(actions.get(i).build(context, dialog, i));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            // Touch-outside first: turning it on would make the dialog cancelable again.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public QMUIDialog show() {
            QMUIDialog dialog = g(0);
            dialog.show();
            return dialog;
        }

        private TextView text(int id, CharSequence value, int sizeSp) {
            TextView view = new TextView(context);
            view.setId(id);
            view.setText(value);
            view.setTextSize(sizeSp);
            view.setPadding(0, 0, 0, (int) (12 * context.getResources().getDisplayMetrics().density));
            return view;
        }
    }
}
