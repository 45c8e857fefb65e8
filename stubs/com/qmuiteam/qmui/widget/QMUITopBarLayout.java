// Stand-in for QMUI's QMUITopBarLayout: a plain top bar with a centred title and rows of buttons at the left and right.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class QMUITopBarLayout extends FrameLayout {
    private final TextView title;
    private final LinearLayout left;
    private final LinearLayout right;

    public QMUITopBarLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the standard View attributes take effect here. QMUI's top bar also reads its height,
     * colours, title style and bottom separator from its theme attributes, and this stub draws no
     * separator.
     */
    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(56));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        title = new TextView(context);
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        left = row(Gravity.START);
        right = row(Gravity.END);
    }

    public TextView setTitle(String text) {
        title.setText(text);
        return title;
    }

    public TextView setTitle(int resId) {
        return setTitle(getContext().getString(resId));
    }

    public QMUIAlphaImageButton addLeftImageButton(int drawableRes, int id) {
        return imageButton(left, getContext().getDrawable(drawableRes), id);
    }

    // n() = add the left back button (a "<" arrow)
    public QMUIAlphaImageButton n() {
        Path path = new Path();
        path.moveTo(15, 5);
        path.lineTo(8, 12);
        path.lineTo(15, 19);
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 24, 24));
        arrow.getPaint().setStyle(Paint.Style.STROKE);
        arrow.getPaint().setStrokeWidth(2);
        arrow.getPaint().setColor(Color.BLACK);
        arrow.setIntrinsicWidth(dp(24));
        arrow.setIntrinsicHeight(dp(24));
        // The back button gets no id here. QMUI gives it its own qmui_topbar_item_left_back id and
        // a themed icon.
        QMUIAlphaImageButton back = imageButton(left, arrow, NO_ID);
        back.setContentDescription("返回");
        return back;
    }

    // r(drawableRes, id) = add a right image button
    public QMUIAlphaImageButton r(int drawableRes, int id) {
        return imageButton(right, getContext().getDrawable(drawableRes), id);
    }

    // t(text, id) = add a right text button
    public Button t(String text, int id) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setAllCaps(false);
        button.setBackground(null);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        right.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    // g(alpha) = background alpha, 0 (clear) to 255 (opaque)
    public void g(int alpha) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    private LinearLayout row(int gravity) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return row;
    }

    private QMUIAlphaImageButton imageButton(LinearLayout row, Drawable drawable, int id) {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        button.setId(id);
        button.setImageDrawable(drawable);
        button.setBackground(null);
        button.setPadding(dp(12), 0, dp(12), 0);
        row.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
