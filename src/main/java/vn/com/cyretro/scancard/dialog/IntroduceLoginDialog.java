/*
 * A dialog on the given activity that drops the title bar and shows the sign-in introduction
 * layout.
 */
package vn.com.cyretro.scancard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import vn.com.cyretro.scancard.R;

/**
 * Tells a guest what signing in brings.
 */
public class IntroduceLoginDialog extends Dialog {

    public IntroduceLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_introduce_login);
    }
}
