package vn.com.cyretro.scancard.base.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.widget.ToolbarCustom;

/**
 * Sets the screen's layout, finds its toolbar (if any) and lets the screen wire its views.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context context;
    protected ToolbarCustom toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // Null when the layout has no toolbarCustom view, so subclasses must check before use.
        toolbar = findViewById(R.id.toolbarCustom);
        // Runs after the layout is set and context assigned, so subclasses can find views here.
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();
}
