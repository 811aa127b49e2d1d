/*
 * Edit screen for one business-card contact passed in the "contact" intent extra. When the contact
 * has no first name and the device is online, the card image is read, Base64-encoded and sent to a
 * scan endpoint, and the form is filled from the reply. Otherwise the form is filled directly from
 * the extra. Saving copies the form back into the contact, then inserts or updates it in the local
 * ContactDao and offers to write it to the device address book. Deleting removes the record from
 * the server history when signed in and from the local database, then returns result 1002.
 */
package vn.com.cyretro.scancard.screen.EditContact;

import androidx.annotation.NonNull;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.PhoneLabel;
import vn.com.cyretro.scancard.base.activity.BaseActivity;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.network.param.Feedback;
import vn.com.cyretro.scancard.network.param.FeedbackRequest;
import vn.com.cyretro.scancard.network.param.FeedbackResponse;
import vn.com.cyretro.scancard.network.param.History.DeleteContactRerult;
import vn.com.cyretro.scancard.network.param.ImagResponse;
import vn.com.cyretro.scancard.network.param.ImageRequest;
import vn.com.cyretro.scancard.network.request.ApiClient;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactDetailFragment;
import vn.com.cyretro.scancard.screen.Login.LoginActivity;
import vn.com.cyretro.scancard.widget.RowInforCustom;

public class EditContactActivity extends BaseActivity {
    /**
     * The record being edited; the scan reply replaces it, and collectFormData writes the form
     * into it before any save or feedback call.
     */
    private ContactRerult contact;
    private TextView deleteButton;
    private ImageView cardImage;
    private RowInforCustom nameRow;
    private RowInforCustom lastNameRow;
    private RowInforCustom firstNameRow;
    private RowInforCustom positionRow;
    private RowInforCustom companyRow;
    private RowInforCustom addressRow;
    private RowInforCustom noteRow;
    private RecyclerView telList;
    private RecyclerView emailList;
    private RecyclerView websiteList;
    private LinearLayout progressLayout;
    private PreferenceHelper preferences;
    private LinearLayout firstLayout;

    private ContactDetailAdapter phoneAdapter;
    private ContactDetailAdapter emailAdapter;
    private ContactDetailAdapter websiteAdapter;
    private int count;
    /**
     * True only when a scan reply had a name or at least one phone, fax or tel value; saveContact
     * uses it to decide whether a trial save is counted.
     */
    private boolean scanSucceeded = false;
    /**
     * Set only from onActivityResult and passed back to the caller in setResultContact.
     */
    private boolean loadDataFlag = false;
    /**
     * Makes bindContact run at most once; it appends to the row lists, so a second run would
     * duplicate every phone, email and website row.
     */
    private boolean bound = false;
    private boolean scanning = false;
    /**
     * Set as soon as a scan request is sent, even if it later fails; a new insert then ends with
     * the address-book dialog instead of finishing directly.
     */
    private boolean fromScan = false;
    private PhoneLabel fieldTypeHelper;

    /**
     * Backing lists handed to the adapters in bindContact; addPhoneRow and addEmailRow append to
     * them, and collectFormData reads them back.
     */
    private ArrayList<ContactField> phones = new ArrayList<>();
    private ArrayList<ContactField> emails = new ArrayList<>();
    private ArrayList<ContactField> websites = new ArrayList<>();
    private Uri imageUri;
    private ContactDao database;


    @Override
    public void initViews() {
        CommonUtils.hideSoftKeyboard(this);
        preferences = PreferenceHelper.getInstance();

        progressLayout = findViewById(R.id.llpgbEditCard);
        deleteButton = findViewById(R.id.tvDelete);
        toolbar = findViewById(R.id.toolbarCustom);
        cardImage = findViewById(R.id.ivCard);
        nameRow = findViewById(R.id.ricName);
        lastNameRow = findViewById(R.id.ricLastName);
        firstNameRow = findViewById(R.id.ricFirtName);
        positionRow = findViewById(R.id.ricPosition);
        companyRow = findViewById(R.id.ricCompany);
        addressRow = findViewById(R.id.ricAddress);
        noteRow = findViewById(R.id.ricNode);

        telList = findViewById(R.id.rcvTel);
        emailList = findViewById(R.id.rcvMail);
        websiteList = findViewById(R.id.rcvWebsite);

        toolbar.setOnClickLeftImage(backListener);
        toolbar.setOnClickRightImage(rightClickListener);
        deleteButton.setOnClickListener(deleteListener);
        findViewById(R.id.tvAddPhone).setOnClickListener(addPhoneListener);
        findViewById(R.id.tvAddEmail).setOnClickListener(addEmailListener);
        LinearLayoutManager linearLayoutManagerPhone = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        LinearLayoutManager linearLayoutManagerEmail = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        LinearLayoutManager linearLayoutManagerWebsite = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        telList.setLayoutManager(linearLayoutManagerPhone);
        emailList.setLayoutManager(linearLayoutManagerEmail);
        websiteList.setLayoutManager(linearLayoutManagerWebsite);

        // Any exception here, such as a missing extra or an unreadable image, hides the progress
        // bar and leaves the form unbound.
        try {
            database = new ContactDao(context);
            contact = (ContactRerult) getIntent().getSerializableExtra("contact");
            String imagePath = contact.getImageCard();
            // The image view is set only when the contact has an image path.
            if (contact.getImageCard() != null) {
                cardImage.setImageURI(Uri.parse(imagePath));
            }

            // No first name yet and online: send the card image to the server for recognition
            if ((contact.getfName() == null || contact.getfName().isEmpty()) && CommonUtils.isNetworkAvailable()) {
                scanning = true;
                byte[] buffer;
                // The stream is closed by try-with-resources even if reading throws, and the outer
                // catch then handles the error.
                try (InputStream is = context.getContentResolver().openInputStream(Uri.parse(contact.getImageCard()))) {
                    buffer = readBytes(is);
                }
                ImageRequest request = new ImageRequest();
                // Base64.DEFAULT adds line breaks to the encoded text; every 3 input bytes become
                // 4 characters.
                request.setBase64_image(Base64.encodeToString(buffer, Base64.DEFAULT));
                progressLayout.setVisibility(View.VISIBLE);


                Call<ImagResponse> call;
                // Any stored access token selects the authenticated scan call; without one the
                // trial call is used.
                if (preferences.getString("Auth.AccessToken") != null) {
                    call = ApiClient.getApiService().scanCard(request);
                } else {
                    call = ApiClient.getApiService().scanCardTrial(request);
                }

                fromScan = true;
                call.enqueue(new Callback<ImagResponse>() {
                    @Override
                    public void onResponse(Call<ImagResponse> call, Response<ImagResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        try {
                            // With no body or no data, for example on an error status, the contact
                            // from the intent stays in place.
                            if (response.body() != null && response.body().getData() != null) {
                                contact = response.body().getData();
                                // Counts as failed only when the name is empty and isValidContact
                                // finds no mobile, fax or tel; an empty name with a non-empty fax
                                // still counts as a success.
                                if (contact.getName().isEmpty() && !isValidContact(contact)) {
                                    scanSucceeded = false;
                                } else {
                                    scanSucceeded = true;
                                }
                                // The reply replaced the whole contact, so the local image path
                                // from the intent is put back.
                                contact.setImageCard(imagePath);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The form is bound whatever the answer, so that the user can fill it in.
                        if (!bound) {
                            bindContact(contact);
                        }

                    }

                    @Override
                    public void onFailure(Call<ImagResponse> call, Throwable t) {
                        // A network failure binds the original intent contact so the user can
                        // still type the fields.
                        progressLayout.setVisibility(View.GONE);
                        scanSucceeded = false;
                        Log.d("scancard onFailure: ", t.toString());
                        if (!bound) {
                            bindContact(contact);
                        }
                    }
                });
                // Returns so the direct binding below does not run; the form is bound from the
                // callback instead.
                return;
            }
            progressLayout.setVisibility(View.GONE);
            if (!bound) {
                bindContact(contact);
            }
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to result code 1003 with a non-empty token; the request code, such as 50
        // from the login screen, is not checked.
        if (data != null) {
            if (resultCode == 1003 && !CommonUtils.isNullOrEmpty(preferences.getString("Auth.AccessToken"))) {
                loadDataFlag = data.getBooleanExtra("isLoadData", false);
            }
        }
    }

    /**
     * Builds the three row lists and fills the text rows from the given contact.
     */
    private void bindContact(ContactRerult contact) {
        // Set before the body runs, so an exception part-way through still blocks a second
        // binding.
        bound = true;
        try {
            // Mobile and fax rows are always added first, even when empty; each non-empty tel
            // entry then adds a company row. Tel ["", "a"] gives three phone rows. The labels are
            // localized strings that collectFormData maps back through PhoneLabel.fromLabel, so
            // they must match what that lookup expects.
            phones.add(new ContactField(getString(R.string.mobile_vn), contact.getMobile(), 0));
            phones.add(new ContactField(getString(R.string.fax), contact.getFax(), 0));
            if (contact.getTel() != null && contact.getTel().size() > 0) {
                for (String phone : contact.getTel()) {
                    if (!phone.isEmpty()) {
                        phones.add(new ContactField(getString(R.string.company), phone, 0));
                    }
                }
            }
            phoneAdapter = new ContactDetailAdapter(context);
            phoneAdapter.setItems(phones);
            telList.setAdapter(phoneAdapter);
            phoneAdapter.notifyDataSetChanged();


            // Non-empty addresses each get a row, and a null or empty list gets one blank row. A
            // list holding only empty strings gets no rows.
            if (contact.getEmail() != null && contact.getEmail().size() > 0) {
                for (String email : contact.getEmail()) {
                    if (!email.isEmpty()) {
                        emails.add(new ContactField(getString(R.string.company), email, 1));
                    }
                }
            } else {
                emails.add(new ContactField(getString(R.string.company), "", 1));
            }
            emailAdapter = new ContactDetailAdapter(context);
            emailAdapter.setItems(emails);
            emailList.setAdapter(emailAdapter);
            emailAdapter.notifyDataSetChanged();


            // Websites follow the same rule as emails: a null or empty list gives one blank row.
            if (contact.getWebsite() != null && contact.getWebsite().size() > 0) {
                for (String website : contact.getWebsite()) {
                    if (!website.isEmpty()) {
                        websites.add(new ContactField(getString(R.string.website), website, 2));
                    }
                }
            } else {
                websites.add(new ContactField(getString(R.string.website), "", 2));
            }
            websiteAdapter = new ContactDetailAdapter(context);
            websiteAdapter.setItems(websites);
            websiteList.setAdapter(websiteAdapter);
            websiteAdapter.notifyDataSetChanged();

            nameRow.titleText.setText(R.string.full_name);
            nameRow.valueEdit.setText(contact.getName());

            firstNameRow.titleText.setText(R.string.firt_name);
            firstNameRow.valueEdit.setText(contact.getfName());

            lastNameRow.titleText.setText(R.string.last_name);
            lastNameRow.valueEdit.setText(contact.getlName());

            positionRow.titleText.setText(getString(R.string.position));
            positionRow.valueEdit.setText(contact.getPosition());

            companyRow.titleText.setText(getString(R.string.company));
            companyRow.valueEdit.setText(contact.getCompany());

            addressRow.titleText.setText(getString(R.string.address));
            addressRow.valueEdit.setText(contact.getAddress());

            // The note row gets only a value; its title is not set here.
            noteRow.valueEdit.setText(contact.getNote());

        } catch (Exception e) {
            CommonUtils.handleException(e, "binding data EditContactActivity");
        }

    }

    /**
     * Network is required before the dialog appears, even though the local-only path below does
     * not use it. A server call is made only when a token exists and the card is stored locally.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CommonUtils.isNetworkAvailable()) {
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(context).setTitle(getString(R.string.delete_card))
                    .setMessage(getString(R.string.mesage_confim_delete_card)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!CommonUtils.isNullOrEmpty(PreferenceHelper.getInstance().getString("Auth.AccessToken")) && database.existsByBizcardId(contact.getBizcardID())) {
                                ApiClient.getApiService().removeHistory(contact.getBizcardID()).enqueue(new Callback<DeleteContactRerult>() {
                                    @Override
                                    public void onResponse(Call<DeleteContactRerult> call, Response<DeleteContactRerult> response) {
                                        try {
                                            // The local row is deleted and 1002 with isDelete
                                            // returned only on code 200. A null body throws and is
                                            // caught below with the error toast. Any other code
                                            // only logs and the screen stays open.
                                            if (response.body().getCode() == 200) {
                                                if (database.deleteByBizcardId(contact.getBizcardID())) {
                                                    Toast.makeText(context, R.string.remove_success, Toast.LENGTH_SHORT).show();
                                                    Intent resultIntent = new Intent();
                                                    resultIntent.putExtra("isDelete", true);
                                                    setResult(1002, resultIntent);
                                                    finish();
                                                }
                                            }
                                            Log.d("", "Response remove history contact : " + response.body().getStatus());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, R.string.error_other, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DeleteContactRerult> call, Throwable t) {
                                        Toast.makeText(context, R.string.error_other, Toast.LENGTH_SHORT).show();
                                        Log.d("", "onFailure - remove history contact : " + t.toString());
                                    }
                                });
                            } else {
                                // With no token, or a card not found locally, only the local
                                // database is touched; if nothing was deleted the screen still
                                // shows the success toast but finishes without setting a result.
                                if (database.deleteByBizcardId(contact.getBizcardID())) {
                                    Toast.makeText(context, R.string.remove_success, Toast.LENGTH_SHORT).show();
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("isDelete", true);
                                    setResult(1002, resultIntent);
                                    finish();
                                } else {
                                    Toast.makeText(context, R.string.remove_success, Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            }
                        }
                    }).setNegativeButton(getString(R.string.no), (dialog, which) -> {
            }).show();
        }
    };
    /**
     * Field initializers run when the activity is constructed, so these listeners already exist
     * when initViews registers them.
     */
    private View.OnClickListener addEmailListener = v -> addEmailRow(v);
    private View.OnClickListener addPhoneListener = v -> addPhoneRow(v);
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Save flow: collectFormData runs first so the contact holds the edited values before any
     * branch reads it.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CommonUtils.isNetworkAvailable()) {
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
                return;
            }
            CommonUtils.hideSoftKeyboard(EditContactActivity.this);
            collectFormData();
            try {
                // Signed-in users always get the feedback upload after saveContact, even when
                // saveContact only asked for a permission or rejected the form.
                if (preferences.getString("Auth.AccessToken") != null) {
                    saveContact(contact);
                    sendFeedback();
                } else {
                    // Without login, saving is allowed only during the trial
                    if (preferences.getInt("trial") < 30 && !preferences.getBoolean("logouted")) {
                        saveContact(contact);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(getString(R.string.log_in));
                        builder.setMessage(R.string.notification_login).setPositiveButton(getString(R.string.log_in), (d, i) -> startLoginActivity(d, i))
                                .setNegativeButton(getString(R.string.no), (d, i) -> {
                                }).show();
                    }
                }
            } catch (Exception e) {
                CommonUtils.handleException(e, "EditcontacActivity.java");
                Toast.makeText(context, "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // Request code 50; the login result reaches onActivityResult, which looks only at the
        // result code.
        private void startLoginActivity(DialogInterface d, int i) {
            Intent loginIntent = new Intent(EditContactActivity.this, LoginActivity.class);
            startActivityForResult(loginIntent, 50);
        }
    };

    /**
     * Sends the contact's current fields plus the stored misaID to the feedback endpoint without
     * waiting; success or failure is only logged.
     */
    private void sendFeedback() {
        Feedback feedback = new Feedback(contact.getBizcardID(), contact.getAddress(), contact.getCompany(), contact.getEmail(), contact.getName(), contact.getMobile(), contact.getFax()
                , contact.getTel(), contact.getPosition(), contact.getWebsite(), contact.getNote(), contact.getfName(), contact.getlName());
        feedback.setMisaID(preferences.getString("misaID"));
        FeedbackRequest feedbackRequest = new FeedbackRequest(feedback);
        ApiClient.getApiService().feedBackCard(feedbackRequest).enqueue(new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                if (response.body() != null) {
                    Log.d("", "onResponse: feedback " + response.body().getStatus());
                }
            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                Log.d("", "feedBackCard onFail: Feedback thất bại " + t.getMessage());
            }
        });
    }

    /**
     * Appends a blank email row and notifies its index; with 2 rows the new one is position 2. It
     * relies on bindContact having created emailAdapter.
     */
    private void addEmailRow(View v) {
        emails.add(new ContactField(getString(R.string.company), "", 1));
        emailAdapter.notifyItemInserted(emails.size() - 1);
    }

    /**
     * New phone rows carry the company label, so collectFormData puts them into the tel list.
     */
    private void addPhoneRow(View v) {
        phones.add(new ContactField(getString(R.string.company), "", 0));
        phoneAdapter.notifyItemInserted(phones.size() - 1);
    }

    /**
     * The checks run in a fixed order: the write permission first, then read, then the insert,
     * update or reject choice. A permission request returns without saving, so the user must tap
     * save again once it is granted.
     */
    private void saveContact(ContactRerult contact) {
        if (ContextCompat.checkSelfPermission(EditContactActivity.this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    EditContactActivity.this,
                    new String[]{Manifest.permission.WRITE_CONTACTS},
                    205
            );
        } else if (ContextCompat.checkSelfPermission(EditContactActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    EditContactActivity.this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    206
            );
        } else if (!contact.getfName().isEmpty() && isValidContact(contact) && CommonUtils.isNullOrEmpty(contact.getMisaID()) && !database.existsByBizcardId(contact.getBizcardID())) {
            // The trial counter rises only for scan-based saves and stops at 30.
            if (preferences.getInt("trial") < 30 && scanSucceeded) {
                preferences.putInt("trial", preferences.getInt("trial") + 1);
            }
            // Stamping the misaID means a later save of this contact skips the insert branch and
            // goes to update.
            contact.setMisaID(preferences.getString("misaID"));
            if (imageUri != null) {
                contact.setImageCard(imageUri.toString());
            }
            // Scanned cards ask whether to write to the address book; otherwise the result is
            // returned and the screen closes.
            database.insertContact(contact);
            if (fromScan) {
                showSaveDialog(getString(R.string.save_contact), getString(R.string.yes1), getString(R.string.no));
            } else {
                setResultContact(contact);
                finish();
            }

        } else if (!contact.getfName().isEmpty() && isValidContact(contact)) {
            // The update path always ends in the address-book dialog, whatever fromScan holds.
            database.updateContact(contact);
            Bundle bundles = new Bundle();
            bundles.putSerializable("contact", contact);
            ContactDetailFragment contactDetailFragment = ContactDetailFragment.newInstance();
            contactDetailFragment.setArguments(bundles);

            Toast.makeText(context, R.string.update_success, Toast.LENGTH_SHORT).show();

            showSaveDialog(getString(R.string.save_contact), getString(R.string.yes1), getString(R.string.no));
        } else {
            // Reached when the first name is empty or no mobile, fax or tel value is present.
            Toast.makeText(context, R.string.name_or_phone_no_empty, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * After the write-permission answer (205), the read permission is requested next if missing,
     * whether or not the write permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 205) {
            if (ContextCompat.checkSelfPermission(EditContactActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        EditContactActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        206
                );
            }
        }

    }

    /**
     * Returns the edited contact with result 1002; isLoadData is added only when it is true.
     */
    private void setResultContact(ContactRerult contact) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("contact", contact);
        if (loadDataFlag) {
            resultIntent.putExtra("isLoadData", loadDataFlag);
        }
        setResult(1002, resultIntent);
    }

    /**
     * The positive button writes to the device contacts, keyed by mobile number. If no entry has
     * that number, it saves with retry. Otherwise it deletes the existing entry and inserts a
     * fresh one. Both buttons return the contact and close the screen.
     */
    private void showSaveDialog(String message, String okText, String cancelText) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!CommonUtils.isContactExist(EditContactActivity.this, contact.getMobile())) {
                    if (CommonUtils.saveContactWithRetry(context, contact)) {
                        Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(context, R.string.save_error, Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtils.deleteContact(context, contact.getMobile());
                    CommonUtils.insertContact(context, contact);
                    Toast.makeText(context, R.string.update_contact_success, Toast.LENGTH_SHORT).show();
                }
                setResultContact(contact);
                finish();
            }
        }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResultContact(contact);
                finish();
            }
        }).show();
    }

    /**
     * True as soon as mobile, fax or getAllTell() is non-empty; all three empty gives false. Null
     * values from these getters would throw.
     */
    public boolean isValidContact(ContactRerult contact) {
        if (!contact.getMobile().isEmpty())
            return true;
        if (!contact.getFax().isEmpty())
            return true;
        if (!contact.getAllTell().isEmpty())
            return true;
        return false;
    }

    public byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        // read returns -1 at end of stream; each chunk is copied by its actual length, so a
        // 2500-byte image is read as 1024, 1024 and 452 bytes. The caller owns and closes the
        // stream.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Copies every form field into the contact, overwriting what binding loaded.
     */
    public void collectFormData() {
        contact.setName(nameRow.valueEdit.getText().toString());
        contact.setfName(firstNameRow.valueEdit.getText().toString());
        contact.setlName(lastNameRow.valueEdit.getText().toString());
        contact.setPosition(positionRow.valueEdit.getText().toString());
        contact.setCompany(companyRow.valueEdit.getText().toString());
        contact.setAddress(addressRow.valueEdit.getText().toString());
        ArrayList<String> phoneArr = new ArrayList<>();
        // Phone rows are sorted by label. The last mobile and fax rows win. Company rows, empty
        // ones included, form the tel list. Rows with any other label are dropped.
        for (ContactField phone : phones) {
            switch (PhoneLabel.fromLabel(phone.getLabel())) {
                case MOBILE:
                    contact.setMobile(phone.getValue());
                    break;
                case FAX:
                    contact.setFax(phone.getValue());
                    break;
                case CONPANY:
                    phoneArr.add(phone.getValue());
                    break;
            }
        }
        contact.setTel(phoneArr);
        ArrayList<String> emailArr = new ArrayList<>();
        // Emails and websites are copied row by row, blank rows included.
        for (ContactField email : emails) {
            emailArr.add(email.getValue());
        }
        contact.setEmail(emailArr);
        ArrayList<String> webArr = new ArrayList<>();
        for (ContactField web : websites) {
            webArr.add(web.getValue());
        }
        contact.setWebsite(webArr);
        contact.setNote(noteRow.valueEdit.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_contact;
    }

    /**
     * Only warns when offline; the form is not reloaded on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!CommonUtils.isNetworkAvailable()) {
            Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
        }
    }

}
