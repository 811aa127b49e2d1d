/*
 * Shows a contact's phone numbers, e-mail addresses, address and websites as a list, and opens the
 * matching app when a row is tapped. initViews reads the contact from the fragment's arguments and
 * passes it to bindContact. bindContact flattens the contact into ContactDetailItem rows for a
 * ContactDetailAdapter and registers this fragment as the adapter's click listener. onItemClick
 * then dispatches on the item type: phone rows start a call, mail rows open a chooser for a send
 * intent, and website rows open the page through CommonUtils.
 */
package vn.com.cyretro.scancard.screen.ContactDetail.ContactCard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.base.fragment.BaseFragment;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactDetailAdapter;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactDetailItem;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactTitleItem;

public class ContactCardFragment  extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener<ContactDetailItem>  {
    private RecyclerView recyclerView;
    private ContactDetailAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows in display order, rebuilt on each bindContact call with a non-null contact.
     */
    private ArrayList<ContactDetailItem> items;
    private ContactRerult contact;


    public static ContactCardFragment newInstance() {
        Bundle args = new Bundle();
        ContactCardFragment fragment = new ContactCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ContactCardFragment() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_card;

    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rcvContactDetal);
        contact = (ContactRerult) args.getSerializable("contact");
        bindContact(contact);
    }

    // Item types: 0 phone, 1 title, 2 address, 3 mail, 4 website; multiple values are joined by "/!"
    public void bindContact(ContactRerult contact) {
        try {
            if (contact != null) {

                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                items = new ArrayList<>();
                // The phone and e-mail headers are added even when no rows follow them; the
                // address header is added only when an address exists, and websites get no header.
                items.add(new ContactTitleItem(getString(R.string.phone_number), "", 1));
                // The getters are dereferenced directly, so a null value throws here and the outer
                // catch leaves the list unbound.
                if (!contact.getMobile().isEmpty()) {
                    items.add(new ContactDetailItem(getString(R.string.mobilePhone), contact.getMobile(), 0));
                }
                if (!contact.getFax().isEmpty()) {
                    items.add(new ContactDetailItem(getString(R.string.fax), contact.getFax(), 0));
                }
                if (!contact.getAllTell().isEmpty()) {
                    // Each part of the joined string becomes its own row: for example "0901/!0902"
                    // gives two company phone rows. String.split drops trailing empty parts, so
                    // "0901/!" yields one row.
                    String[] tels = contact.getAllTell().split("/!");
                    for (String tel : tels) {
                        items.add(new ContactDetailItem(getString(R.string.company), tel, 0));
                    }
                }
                items.add(new ContactTitleItem(getString(R.string.email), "", 1));
                if (!contact.getAllMail().isEmpty()) {
                    String[] mails = contact.getAllMail().split("/!");
                    for (String mail : mails) {
                        items.add(new ContactDetailItem(getString(R.string.company), mail, 3));
                    }
                }
                if (!contact.getAddress().isEmpty()) {
                    items.add(new ContactTitleItem(getString(R.string.address), "", 1));
                }
                if (!contact.getAddress().isEmpty()) {
                    items.add(new ContactDetailItem(getString(R.string.address), contact.getAddress(), 2));
                }
                if (!contact.getAllWebsite().isEmpty()) {
                    String[] websites = contact.getAllWebsite().split("/!");
                    for (String website : websites) {
                        items.add(new ContactDetailItem(getString(R.string.website), website, 4));
                    }
                }

            }

            // A null contact skips the list building, so the adapter receives whatever items and
            // layoutManager held before, which is null on the first call.
            adapter = new ContactDetailAdapter(getContext());
            adapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.handleException(e, "ContactFragment intent call");
        }


    }

    /**
     * Activity.checkSelfPermission exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onItemClick(ContactDetailItem item, int position) {
        try {
            // CALL_PHONE is requested, with request code 1, on a tap of any row, not only phone
            // rows, whenever it is not yet granted.
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        1);
            }
            // Header rows carry an empty value and are skipped here.
            if (!item.getValue().isEmpty()) {
                switch (item.getType()) {
                    case 0:
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + item.getValue()));
                        // The permission request above is asynchronous, so on the first tap the
                        // permission is still missing and the method returns; the user has to tap
                        // the number again after granting it.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        startActivity(callIntent);
                        break;
                    // Types 1 and 2, the headers and the address, have no case and do nothing when
                    // tapped.
                    case 4:
                        CommonUtils.showWebPage(item.getValue(), context);
                        break;
                    case 3:
                        // This inner catch tags failures of the mail intent with their own message
                        // before the outer handler is reached.
                        try {
                            Intent mailIntent = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type narrows the chooser to apps that handle
                            // e-mail, with the tapped address as the only recipient.
                            mailIntent.setType("message/rfc822");
                            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{item.getValue()});
                            startActivity(Intent.createChooser(mailIntent, ""));
                        } catch (Exception e) {
                            CommonUtils.handleException(e, "sent mail in ContactCardFragment");
                        }

                        break;
                }
            }
        } catch (Exception e) {
            CommonUtils.handleException(e, "ContactFragment intent call");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
