/*
 * Shows one scanned contact received as the serialized "contact" argument. Name, position and
 * company appear in a header, and three tabs (contact fields, card image, comments) swap fragments
 * into a frame below. Each tab fragment gets the current contact in a fresh Bundle every time it
 * is selected. The toolbar buttons return to HomeFragment, open EditContactActivity for a result,
 * delete the card from the server and the local database, or write it to the device contacts. All
 * listeners share the contact field, which is replaced when the edit screen returns a new one.
 */
package vn.com.cyretro.scancard.screen.ContactDetail;

import androidx.annotation.RequiresApi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.base.fragment.BaseFragment;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.network.param.History.DeleteContactRerult;
import vn.com.cyretro.scancard.network.request.ApiClient;
import vn.com.cyretro.scancard.screen.ContactDetail.CommentCard.CommentCardFragment;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactCard.ContactCardFragment;
import vn.com.cyretro.scancard.screen.ContactDetail.ImageCard.ImageCardFragment;
import vn.com.cyretro.scancard.screen.EditContact.EditContactActivity;
import vn.com.cyretro.scancard.screen.home.HomeFragment;
import vn.com.cyretro.scancard.widget.TablayoutCustom;

public class ContactDetailFragment extends BaseFragment {

    private TablayoutCustom tabLayout;
    private TextView nameText, positionText, companyText;
    private ImageView backButton, editButton, saveButton, deleteButton;
    /**
     * Set from the arguments in initViews, replaced in onActivityResult, and read by every
     * listener below.
     */
    private ContactRerult contact;
    FrameLayout infoContainer;
    /**
     * Created in showContact, so it stays null until a non-null contact has been shown.
     */
    private ContactCardFragment contactCardFragment;
    /**
     * The image and comment tabs are created once per fragment and reused, receiving new arguments
     * on each selection.
     */
    private ImageCardFragment imageCardFragment = ImageCardFragment.newInstance();
    private CommentCardFragment commentCardFragment = CommentCardFragment.newInstance();
    /**
     * Local contact store, opened in initViews and used by the delete dialog.
     */
    private ContactDao database;


    /**
     * The arguments start empty; the caller must add the "contact" entry that initViews reads
     * through args.
     */
    public static ContactDetailFragment newInstance() {
        Bundle args = new Bundle();
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the current contact to a new HomeFragment and replaces the whole screen container
     * (R.id.fl), not the tab frame.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeFragment fragment = HomeFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            fragment.setArguments(bundle);
            replaceFragment(fragment, R.id.fl, false);
        }
    };
    /**
     * The selector indices 1, 2 and 3 match the left, center and right tabs wired in initViews.
     * Each listener builds a new Bundle so the tab sees the latest contact, including one returned
     * by the edit screen.
     */
    private View.OnClickListener contactCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tabLayout.setSelector(1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            contactCardFragment.setArguments(bundle);
            replaceFragment(contactCardFragment, infoContainer.getId(), false);
        }
    };

    private View.OnClickListener imageCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tabLayout.setSelector(2);
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            imageCardFragment.setArguments(bundle);
            replaceFragment(imageCardFragment, infoContainer.getId(), false);
        }
    };

    private View.OnClickListener commentCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tabLayout.setSelector(3);
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            commentCardFragment.setArguments(bundle);
            replaceFragment(commentCardFragment, infoContainer.getId(), false);
        }
    };

    /**
     * Editing needs the network. The edit screen receives the contact, and its result returns
     * through onActivityResult.
     */
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CommonUtils.isNetworkAvailable()) {
                Intent editIntent = new Intent(getActivity(), EditContactActivity.class);
                editIntent.putExtra("contact", contact);
                startActivityForResult(editIntent, 59);
            } else {
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The network check runs before the dialog opens, so it applies to the local-only delete path
     * as well as the server path.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CommonUtils.isNetworkAvailable()) {
                showDeleteDialog(getString(R.string.delete_card), getString(R.string.mesage_confim_delete_card),
                        getString(R.string.yes), getString(R.string.no));
            } else {
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // When logged in the card is removed on the server first, otherwise only from the local database.
    private void showDeleteDialog(String title, String message, String positive, String negative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Signed in here means a non-empty access token is stored.
                        if (!CommonUtils.isNullOrEmpty(PreferenceHelper.getInstance().getString("Auth.AccessToken"))) {
                            // A null body on a non-2xx response throws here; the catch below
                            // tells the user.
                            ApiClient.getApiService().removeHistory(contact.getBizcardID()).enqueue(new Callback<DeleteContactRerult>() {
                                @Override
                                public void onFailure(Call<DeleteContactRerult> call, Throwable t) {
                                    Toast.makeText(context, R.string.error_other, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Call<DeleteContactRerult> call, Response<DeleteContactRerult> response) {
                                    try {
                                        // The local row is removed only after the server reports
                                        // code 200; another code leaves it and shows nothing.
                                        if (response.body().getCode() == 200) {
                                            // deleteByBizcardId reports whether a local row was
                                            // removed; on false, the success toast and the return
                                            // to HomeFragment are both skipped without a message.
                                            boolean delete = database.deleteByBizcardId(contact.getBizcardID());
                                            if (delete) {
                                                Toast.makeText(context, R.string.remove_success, Toast.LENGTH_SHORT).show();
                                                HomeFragment fragment = HomeFragment.newInstance();
                                                replaceFragment(fragment, R.id.fl, false);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(context, R.string.error_other, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // Local-only path: on success it returns to HomeFragment, and on
                            // failure it shows the generic error and stays on this screen.
                            boolean delete = database.deleteByBizcardId(contact.getBizcardID());
                            if (delete) {
                                Toast.makeText(context, R.string.remove_success, Toast.LENGTH_SHORT).show();
                                HomeFragment fragment = HomeFragment.newInstance();
                                replaceFragment(fragment, R.id.fl, false);
                            } else {
                                Toast.makeText(context, R.string.error_other, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    // Empty handler: the dialog closes itself and nothing is deleted.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    private View.OnClickListener saveListener = new View.OnClickListener() {
        // The annotation only marks the required API level for lint; it adds no runtime check.
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onClick(View view) {
            // Both contact permissions are needed. Each missing one is requested with its own code
            // (205 for write, 206 for read), and the click then does nothing else, so the user
            // taps again after granting.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CONTACTS}, 205);
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 206);
            } else {
                // A device contact with the same mobile number is replaced by deleting it and
                // inserting this one. Otherwise saveContactWithRetry adds the contact, and its
                // boolean result chooses the toast.
                if (CommonUtils.isContactExist(getActivity(), contact.getMobile())) {
                    CommonUtils.deleteContact(context, contact.getMobile());
                    CommonUtils.insertContact(context, contact);
                    Toast.makeText(context, R.string.update_contact_success, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean result = CommonUtils.saveContactWithRetry(context, contact);
                if (result) {
                    Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.save_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Listeners are wired and the DAO opened before the argument is read. A missing or wrongly
     * typed "contact" argument is caught and only printed, leaving the header empty and no tab
     * shown.
     */
    @Override
    protected void initViews(View view) {
        tabLayout = view.findViewById(R.id.tablayoutCustom);
        backButton = view.findViewById(R.id.ivBack);
        editButton = view.findViewById(R.id.ivEditContact);
        saveButton = view.findViewById(R.id.ivSaveContact);
        deleteButton = view.findViewById(R.id.ivDeleteContact);
        infoContainer = view.findViewById(R.id.flInforCard);
        nameText = view.findViewById(R.id.tvNameContact);
        companyText = view.findViewById(R.id.tvCompanyName);
        positionText = view.findViewById(R.id.tvPosision);

        tabLayout.setOnLeftClickListener(contactCardListener);
        tabLayout.setOnCenterClickListener(imageCardListener);
        tabLayout.setOnRightClickListener(commentCardListener);
        backButton.setOnClickListener(backListener);
        editButton.setOnClickListener(editListener);
        saveButton.setOnClickListener(saveListener);
        deleteButton.setOnClickListener(deleteListener);
        database = new ContactDao(context);
        try {
            contact = (ContactRerult) args.getSerializable("contact");
            showContact(contact);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null contact leaves every view unchanged. Otherwise first and last name are joined with
     * one space, and a new ContactCardFragment replaces the old one, so the contact tab always
     * shows this contact.
     */
    private void showContact(ContactRerult contact) {
        if (contact != null) {
            nameText.setText(contact.getfName() + " " + contact.getlName());
            positionText.setText(contact.getPosition());
            companyText.setText(contact.getCompany());
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            contactCardFragment = ContactCardFragment.newInstance();
            contactCardFragment.setArguments(bundle);
            replaceFragment(contactCardFragment, infoContainer.getId(), false);
        }
    }

    /**
     * Every non-null returned Intent is handled, whatever the request or result code. Its
     * "contact" extra replaces the current contact and is shown again, and when isDelete is true
     * the screen then moves to HomeFragment. With no "contact" extra, the field becomes null and
     * showContact keeps the old text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            contact = (ContactRerult) data.getSerializableExtra("contact");
            showContact(contact);
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            if (isDelete) {
                replaceFragment(HomeFragment.newInstance(), R.id.fl, false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_detail;
    }
}
