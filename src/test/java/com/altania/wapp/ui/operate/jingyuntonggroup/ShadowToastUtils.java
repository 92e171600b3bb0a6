package com.altania.wapp.ui.operate.jingyuntonggroup;

import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for utilcode's ToastUtils (its own toast needs androidx appcompat classes that
 * aren't in this build): shows the message as a plain short Toast, which ShadowToast records.
 */
@Implements(ToastUtils.class)
public class ShadowToastUtils {
    @Implementation
    protected static void showShort(CharSequence text) {
        Toast.makeText(RuntimeEnvironment.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
