/*
 * Lets the user edit a note for a contact and, on the keyboard's Done action, sends that note with
 * the contact's card fields to the server as feedback. onResume reads the contact from the
 * fragment's arguments and shows its note in the text field. The editor listener attached in
 * initViews then uses that same contact, so the contact must be loaded before Done is pressed.
 * When the server answers, the note is written onto the contact, and the contact is saved through
 * ContactDao.
 */
package vn.com.cyretro.scancard.screen.ContactDetail.CommentCard;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.fragment.BaseFragment;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.network.param.Feedback;
import vn.com.cyretro.scancard.network.param.FeedbackRequest;
import vn.com.cyretro.scancard.network.param.FeedbackResponse;
import vn.com.cyretro.scancard.network.request.ApiClient;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactDetailFragment;

public class CommentCardFragment extends BaseFragment {
    /**
     * Loaded from the "contact" argument in onResume; the Done listener reads its card fields and
     * writes the new note back into it.
     */
    private ContactRerult contact;

    private EditText editText;

    public static CommentCardFragment newInstance() {
        Bundle args = new Bundle();
        CommentCardFragment fragment = new CommentCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // getSerializable gives null when the key is absent; the NullPointerException from
            // getNote is then caught below, and the field stays empty.
            contact = (ContactRerult) args.getSerializable("contact");
            editText.setText(contact.getNote());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CommentCardFragment() {
    }

    @Override
    protected void initViews(View view) {
        editText = view.findViewById(R.id.edtNode);
        editText.setOnEditorActionListener(editorActionListener);
        // Done as the IME action, together with the raw text input type, gives the keyboard the
        // action id that editorActionListener checks for.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_card;

    }


    // Sends the note as feedback when the user presses "Done"
    private OnEditorActionListener editorActionListener =
            new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // An empty field sends nothing and leaves the stored note unchanged; a
                        // note of only spaces is not empty and is sent.
                        if (!editText.getText().toString().isEmpty()) {
                            Feedback feedback = new Feedback(contact.getBizcardID(), contact.getAddress(), contact.getCompany(), contact.getEmail(), contact.getName(),
                                    contact.getMobile(), contact.getFax(), contact.getTel(), contact.getPosition(), contact.getWebsite(), editText.getText().toString(), contact.getfName(), contact.getlName());
                            FeedbackRequest request = new FeedbackRequest(feedback);
                            // The request runs asynchronously, so this listener returns before the
                            // server answers.
                            ApiClient.getApiService().feedBackCard(request).enqueue(new Callback<FeedbackResponse>() {
                                @Override
                                public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                                    // Retrofit calls onResponse for any HTTP reply, so the note is
                                    // stored locally whatever the status code; only a network or
                                    // conversion failure reaches onFailure.
                                    contact.setNote(editText.getText().toString());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("contact", contact);
                                    ContactDetailFragment contactDetailFragment = ContactDetailFragment.newInstance();
                                    contactDetailFragment.setArguments(bundle);
                                    ContactDao contactDao = new ContactDao(context);
                                    // Persists the contact, with its updated note, through the
                                    // local database.
                                    contactDao.updateContact(contact);


                                    // After a send the field can no longer take focus, so it
                                    // cannot be edited again.
                                    editText.setFocusable(false);

                                }

                                @Override
                                public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                                    // On failure the contact and the database keep the old note,
                                    // and the typed text stays in the field.
                                    Toast.makeText(context, context.getString(R.string.error_other), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }

                    // Returning false leaves the action unconsumed, so TextView still applies its
                    // default handling for Done.
                    return false;
                }
            };

    /**
     * Hides the soft keyboard when Done is pressed and reports that action as consumed; any other
     * action returns false and passes through.
     */
    class HideKeyboardListener
            implements OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Returning true consumes every key event this listener receives.
     */
    private OnKeyListener keyListener =
            new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return true;
                }
            };


}
