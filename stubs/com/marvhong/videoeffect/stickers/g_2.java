// Stand-in for the video-effect library's text input dialog: an EditText and an OK button; the listener decides whether to dismiss.
package com.marvhong.videoeffect.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class g_2 extends Dialog {

    public interface c {
        // b = OK was pressed
        void b(g_2 dialog);
    }

    private final EditText editText;
    private c listener;

    public g_2(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        editText = new EditText(context);
        editText.setHint("请输入文字");
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (listener != null) listener.b(this);
        });
        root.addView(editText);
        root.addView(ok);
        setContentView(root);
    }

    // g = sets the OK listener
    public void g(c listener) {
        this.listener = listener;
    }

    // b = the entered text
    public String b() {
        return editText.getText().toString();
    }
}
