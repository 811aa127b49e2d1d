package vn.com.cyretro.scancard.screen.menu.InforProduct;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.activity.BaseActivity;
import vn.com.cyretro.scancard.common.CommonUtils;

public class InforProductActivity extends BaseActivity {
    TextView versionText;
    TextView copyrightText;
    LinearLayout websiteLayout;
    LinearLayout fanpageLayout;
    ImageView backButton;

    @Override
    public void initViews() {
        versionText = findViewById(R.id.tvVersion);
        copyrightText = findViewById(R.id.tvCopyright);
        websiteLayout = findViewById(R.id.llWebsite);
        fanpageLayout = findViewById(R.id.llFanpage);
        backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(backClickListener);
        websiteLayout.setOnClickListener(websiteClickListener);
        fanpageLayout.setOnClickListener(fanpageClickListener);

        // The double literal is appended through string concatenation, so a resource reading
        // "Version" gives "Version 2.2".
        String version = getString(R.string.version) + " " + 2.2;
        versionText.setText(version);

        // From API 24 Html.fromHtml takes a flags argument, and legacy mode asks for the older
        // block spacing; earlier releases fall back to the single-argument overload. The spannable
        // buffer keeps the spans produced from the markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            copyrightText.setText(Html.fromHtml(context.getString(R.string.copyright), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            copyrightText.setText(Html.fromHtml(context.getString(R.string.copyright)), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Method references bind to this instance, so each listener calls the handler of the activity
     * that created it.
     */
    private View.OnClickListener backClickListener = this::onBackClick;
    private View.OnClickListener websiteClickListener = this::openWebsite;
    private View.OnClickListener fanpageClickListener = this::openFanpage;

    private void onBackClick(View view){
        finish();
    }

    private void openWebsite(View view){
        CommonUtils.showWebPage(context.getString(R.string.misa_com_vn),context);
    }

    private void openFanpage(View view){
        CommonUtils.showWebPage(context.getString(R.string.http_www_facebook_com_misa_bizcard),context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_infor_product;
    }
}
