package vn.com.cyretro.scancard.activity;

import vn.com.cyretro.scancard.Database.DatabaseHelper;
import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.activity.BaseActivity;
import vn.com.cyretro.scancard.screen.home.HomeFragment;

/**
 * The launcher: makes the cards database from the asset on first start, then shows home.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void initViews() {
        // Done before home is committed; on later starts the database already exists and is kept.
        new DatabaseHelper(this).createDatabaseIfNeeded();
        // replace, not add, so a recreated activity swaps in one home rather than stacking a
        // second.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, HomeFragment.newInstance()).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
