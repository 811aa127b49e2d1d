/*
 * Shows the scanned card image of a contact. initViews finds the image view. Each onResume reads
 * the contact from the fragment's arguments and loads the image from the URI string returned by
 * getImageCard. A missing contact or view is only printed as a stack trace.
 */
package vn.com.cyretro.scancard.screen.ContactDetail.ImageCard;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.fragment.BaseFragment;
import vn.com.cyretro.scancard.network.param.ContactRerult;

public class ImageCardFragment extends BaseFragment {

    private ContactRerult contact;
    private ImageView imageView;
    public static ImageCardFragment newInstance() {
        Bundle args = new Bundle();
        ImageCardFragment fragment=new ImageCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            contact = (ContactRerult) args.getSerializable("contact");

            // Uri.parse rejects a null string, so a contact without an image path throws here and
            // is caught below.
            imageView.setImageURI(Uri.parse(contact.getImageCard()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ImageCardFragment() {
    }

    @Override
    protected void initViews(View view) {
        imageView = view.findViewById(R.id.ivCard);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_card;

    }
}
