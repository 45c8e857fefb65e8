// Stand-in for QMUI's QMUIActivity: the app's base activity type, a plain FragmentActivity.
package com.qmuiteam.qmui.arch;

import androidx.fragment.app.FragmentActivity;

public class QMUIActivity extends FragmentActivity {
}
