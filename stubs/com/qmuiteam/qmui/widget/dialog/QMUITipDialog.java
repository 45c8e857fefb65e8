// Stand-in for QMUI's QMUITipDialog: a small dark box with an icon (spinner or sign) above a tip word.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
    }

    /** Icon types: 0 none, 1 loading (a spinner), 2 success (√), 3 fail (×), 4 info (!). */
    public static class Builder {
        private final Context context;
        private int iconType;
        private String tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(String tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            return create(true);
        }

        /** The tip word is in the TextView android.R.id.message. */
        public QMUITipDialog create(boolean cancelable) {
            QMUITipDialog dialog = new QMUITipDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setMinimumWidth((int) (120 * density));
            box.setPadding((int) (20 * density), (int) (20 * density), (int) (20 * density), (int) (20 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xE0303030);
            background.setCornerRadius(12 * density);
            box.setBackground(background);
            // Loading shows a platform ProgressBar and the other types show their sign as a text
            // character, where QMUI draws its own loading view and icon images.
            if (iconType == 1) {
                box.addView(new ProgressBar(context));
            } else if (iconType >= 2 && iconType <= 4) {
                box.addView(text(String.valueOf("√×!".charAt(iconType - 2)), 30));
            }
            if (tipWord != null && !tipWord.isEmpty()) {
                TextView word = text(tipWord, 14);
                word.setId(android.R.id.message);
                box.addView(word);
            }
            dialog.setContentView(box);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private TextView text(String value, int sizeSp) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sizeSp);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }
}
