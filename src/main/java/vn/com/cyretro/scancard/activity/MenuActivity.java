/*
 * Shows the menu screen. The base class sets the shared main layout, then a new MenuFragment
 * replaces whatever is in its container.
 */
package vn.com.cyretro.scancard.activity;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.activity.BaseActivity;
import vn.com.cyretro.scancard.screen.menu.MenuFragment;

/**
 * Hosts the menu.
 */
public class MenuActivity extends BaseActivity {

    @Override
    public void initViews() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, new MenuFragment()).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
