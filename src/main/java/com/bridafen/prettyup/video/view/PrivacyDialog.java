package com.bridafen.prettyup.video.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.activity.PrivacyActivity;

/**
 * 隐私政策弹窗：首次启动时请用户同意隐私政策和用户协议
 */
public class PrivacyDialog {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Once consent is stored this shows nothing and returns false. Otherwise it shows the consent
     * dialog and returns true; the listener then hears which button was pressed. Only 同意 stores
     * the consent.
     *
     * @param activity Activity
     * @param listener OnClickBottomListener
     * @return boolean
     */
    public static boolean showPrivacy(Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // The user must choose one of the buttons; back and outside taps do nothing.
        dialog.setCancelable(false);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name) + "！请您仔细阅读");
        appendLink(text, activity, "《隐私政策》", 0);
        text.append("和");
        appendLink(text, activity, "《用户协议》", 1);
        text.append("，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意以上条款。");
        TextView content = dialog.findViewById(R.id.privacy_content);
        content.setText(text);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNegativeClick();
            }
        });
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(KEY_AGREED, true).apply();
                dialog.dismiss();
                listener.onPositiveClick();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Appends a link that opens PrivacyActivity with the given type (0 隐私政策, 1 用户协议).
     */
    private static void appendLink(SpannableStringBuilder text, final Context context, String link, final int type) {
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
