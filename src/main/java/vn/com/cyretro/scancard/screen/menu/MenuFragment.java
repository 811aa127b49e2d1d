/*
 * Drives a side menu. initViews binds the avatar, the back arrow and five menu rows to handlers.
 * onResume turns the last row into a sign-out or a sign-in row, depending on whether
 * PreferenceHelper holds an access token. The isGuest flag set there decides what that row does
 * when tapped: a signed-in user gets a confirmation dialog before LoginActivity opens with
 * isLogout true, while a guest goes straight to LoginActivity with isLogout false. Both launches
 * use request code 1004, and onActivityResult passes a reload request up to the hosting activity
 * and closes it. The other rows launch sharing, store rating, a feedback mail, a web page or the
 * product info screen.
 */
package vn.com.cyretro.scancard.screen.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.fragment.BaseFragment;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.screen.Login.LoginActivity;
import vn.com.cyretro.scancard.screen.menu.InforProduct.InforProductActivity;
import vn.com.cyretro.scancard.widget.RowMenuCustom;

public class MenuFragment extends BaseFragment {
    private ImageView ivBackButton;
    private TextView tvName;
    private ImageView ivAvatar;
    private RowMenuCustom introduceRow;
    private RowMenuCustom ratingRow;
    private RowMenuCustom feedbackRow;
    private RowMenuCustom informationRow;
    private RowMenuCustom logoutRow;

    /**
     * True while no access token was found at the last onResume; the logout row reads it to choose
     * between the confirmation dialog and a direct sign-in launch.
     */
    private boolean isGuest;

    private UserInfo userInfo = new UserInfo();



    @Override
    protected void initViews(View view) {
        ivBackButton = view.findViewById(R.id.ivBack);

        tvName = view.findViewById(R.id.tvName);
        ivAvatar = view.findViewById(R.id.ivAvata);

        introduceRow = view.findViewById(R.id.rmcIntroduce);
        ratingRow = view.findViewById(R.id.rmcRating);
        feedbackRow = view.findViewById(R.id.rmcFeedback);
        informationRow = view.findViewById(R.id.rmcInformation);
        logoutRow = view.findViewById(R.id.rmcLogout);

        // set click listeners
        ivAvatar.setOnClickListener(avatarClickListener);
        // RowMenuCustom hands these listeners to its inner row layout, so a tap anywhere on that
        // layout triggers them, not only on the icon or label.
        introduceRow.setOnRowClickListener(introduceClickListener);
        ratingRow.setOnRowClickListener(ratingClickListener);
        feedbackRow.setOnRowClickListener(feedbackClickListener);
        informationRow.setOnRowClickListener(informationClickListener);
        logoutRow.setOnRowClickListener(logoutClickListener);
        ivBackButton.setOnClickListener(backClickListener);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu;
    }

    private View.OnClickListener backClickListener = this::closeMenu;
    private View.OnClickListener introduceClickListener = this::shareApp;
    private View.OnClickListener ratingClickListener = this::rateApp;
    private View.OnClickListener informationClickListener = this::openProductInfo;
    private View.OnClickListener feedbackClickListener = this::sendFeedback;
    /**
     * Written as an anonymous class rather than a method reference because it also holds the two
     * dialog callbacks, which use the fragment's isGuest field and logout().
     */
    private View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isGuest){
                // The dialog title and the confirm button share the same log-out string. Choosing
                // it runs onLogoutConfirm, while the negative button runs the empty
                // onLogoutCancel, which only lets the dialog close.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(context.getResources().getString(R.string.log_out));
                alertDialog.setMessage(context.getResources().getString(R.string.log_out_confirm))
                        .setPositiveButton(context.getResources().getString(R.string.log_out), (DialogInterface dialog, int id)-> onLogoutConfirm(dialog, id) )
                        .setNegativeButton(context.getResources().getString(R.string.no), (DialogInterface dialog, int id)-> onLogoutCancel(dialog,id)).show();
            }else {
                isGuest = true;
                // The false extra marks this launch as a sign-in rather than a sign-out; request
                // code 1004 matches the one used by logout().
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("isLogout",false);
               startActivityForResult(intent,1004);
            }
        }

        // Clears the guest flag and hands off to logout(); the row is refreshed by the next
        // onResume when the fragment comes back to the front.
        private void onLogoutConfirm(DialogInterface dialog, int id) {
            isGuest = false;
            logout();
        }

        private void onLogoutCancel(DialogInterface dialog, int id) {}
    };


    private View.OnClickListener avatarClickListener = view -> openWebsite(view);

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment returns to the front, so a token saved or cleared while
        // another screen was on top shows up as soon as the user comes back.
        try {
            // Only a null token means guest; any other value switches the row to the log-out label
            // and icon and shows the stored user name.
            if(PreferenceHelper.getInstance().getString("Auth.AccessToken") != null) {
                isGuest = false;
                logoutRow.valueText.setText(R.string.log_out);
                logoutRow.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.logout));
                setUserName(PreferenceHelper.getInstance().getString("misaIDName"));
            } else {
                setUserName(context.getResources().getString(R.string.account_trial));
                isGuest = true;
                logoutRow.valueText.setText(R.string.log_in);
                logoutRow.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_login));
            }
        } catch(Exception e) {
            // Any exception from the preference lookup or the view updates goes to
            // CommonUtils.handleException, which leaves the row as it was.
            CommonUtils.handleException(e,"MenuFragment onResume");
        }
    }

    /**
     * A null name is skipped, so a missing stored name leaves the previous text in place;
     * exceptions from setText go to the shared handler.
     */
    public void setUserName(String name) {
        if (name != null) {

            try {
                tvName.setText(name);
            } catch (Exception ex) {
                CommonUtils.handleException(ex,"bindding data");
            }
        }
    }

    private void closeMenu(View view) {
        // Closes the menu by finishing the whole host activity, not only this fragment.
        getActivity().finish();
    }

    private void shareApp(View view) {

        // The package id is appended to the store listing link, so the shared link always points
        // to the installed app.
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        //Share app link to user friends
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser toward mail apps, and the subject carries
        // the introduce message followed by the listing link.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.message_introduce) + "https://play.google.com/store/apps/details?id=" + appPackageName);
        startActivity(Intent.createChooser(sendIntent, ""));
    }

    private void rateApp(View view) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        //Open store view for rating app
        try {
            // Tries the market: scheme first; if no installed app handles it,
            // ActivityNotFoundException sends the user to the web listing for the same package id.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Opens LoginActivity flagged as a sign-out; its result comes back through onActivityResult
     * under request code 1004.
     */
    public void logout() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isLogout",true);
        startActivityForResult(intent,1004);
    }

    private void sendFeedback(View v){
        Intent intent=new Intent(Intent.ACTION_SEND);
        String[] to={"feedback@support.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        // The subject joins the manufacturer, model, SDK level and the fixed app version 2.2, so
        // each message identifies the device it came from.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Góp ý phản hồi ứng dụng trên "+Build.MANUFACTURER+" "+",Model "+Build.MODEL+" "+",OS "+Build.VERSION.SDK_INT+" "+",Version App 2.2");
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Góp ý cho ứng dụng scan card"));
    }

    private void openWebsite(View view) {
        CommonUtils.showWebPage("https://account.example",context);
    }

    private void openProductInfo(View view) {
        startActivity(new Intent(getActivity(),InforProductActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent, as when the child finishes without setting a result, skips all
        // handling.
        if (data != null) {
            if(resultCode == 1003){
                boolean isLoadData = data.getBooleanExtra("isLoadData",false);
                if(isLoadData){
                    // Passes the reload request up: the host activity finishes with result 1004
                    // and isLoadData true, so whichever screen started it can refresh its data.
                    Intent mainIntent = new Intent();
                    mainIntent.putExtra("isLoadData", true);
                    getActivity().setResult(1004, mainIntent);
                    getActivity().finish();
                }
            }
        }

    }

}
