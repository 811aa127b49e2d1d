/*
 * Shows a list of ContactRerult items in a RecyclerView with two kinds of row: group headers and
 * contacts. getItemViewType reads each item's public viewType field. Value 1 selects the header
 * layout and holder, and any other value selects the contact layout. Contact rows show the name,
 * the company and a card image that is decoded from a local file on an AsyncTask. Each contact
 * holder keeps its latest task so that a rebind can cancel it. Header rows cast the item to
 * ContactGroup and show its key group.
 */
package vn.com.cyretro.scancard.screen.home;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.base.baseAdapter.BaseViewHolder;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.network.param.ContactRerult;

public class ContactAdapter extends BaseRecyclerAdapter<ContactRerult> {

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<ContactRerult> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 marks a group header row
        if (viewType == 1) {
            return new ContactGroupViewHolder(this.inflater.inflate(R.layout.item_group, parent, false));
        }
        return new ContactViewHolder(this.inflater.inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 0, a contact row, when the item cannot be read at this position, because the
        // exception is logged and swallowed.
        int itemViewType = 0;
        try {
            itemViewType = getItem(position).viewType;
        } catch (Exception e) {
            CommonUtils.handleException(e, "TransactionHistoryAdapter getItemViewType");
        }
        return itemViewType;
    }

    private class ContactGroupViewHolder extends BaseViewHolder<ContactRerult> {
        private TextView groupTitle;

        public ContactGroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            try {
                groupTitle = v.findViewById(R.id.tvTitleGroup);
                // Header rows do not take clicks.
                groupTitle.setClickable(false);

            } catch (Exception e) {
                CommonUtils.handleException(e, "ContactAdapter.java ContactGroupViewHolder finViewById");
            }
        }

        @Override
        public void bindData(ContactRerult model, int position) {
            // Precondition: every item whose viewType is 1 must be a ContactGroup, or this cast
            // throws, and this method has no catch.
            ContactGroup item = (ContactGroup) model;

            groupTitle.setText(item.getKeyGroup());
        }


    }


    private class ContactViewHolder extends BaseViewHolder<ContactRerult> {
        private TextView nameText;
        private TextView companyText;
        private ImageView bizCardImage;
        private LinearLayout contactLayout;
        /**
         * The task most recently started by this holder, or null before the first image load.
         */
        private ImageLoadTask loadImage;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            bizCardImage = v.findViewById(R.id.ivBizCard);
            nameText = v.findViewById(R.id.tvNameCard);
            companyText = v.findViewById(R.id.tvCompanyName);
            contactLayout = v.findViewById(R.id.llItemContact);
        }

        @Override
        public void bindData(ContactRerult contact, int position) {
            try {

                // For example, fName "An" and lName "Le" give "An Le". Html.fromHtml then parses
                // the text, so an entity such as &amp; shows as "&".
                String name = contact.getfName() + " " + contact.getlName();

                nameText.setText(Html.fromHtml(name));
                companyText.setText(contact.getCompany());
                // The load of the contact this row showed before is cancelled, so that its image
                // does not land in the reused row.
                if (loadImage != null) {
                    loadImage.cancel(true);
                }
                // imageCard holds a Uri string. Only a non-empty value starts a load. Otherwise
                // the placeholder is shown at once.
                if (contact.getImageCard() != null && (!contact.getImageCard().isEmpty())) {

                    loadImage = new ImageLoadTask(bizCardImage, Uri.parse(contact.getImageCard()), position);
                    loadImage.execute();

                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_loading);
                    bizCardImage.setImageDrawable(drawable);
                }

            } catch (Exception e) {
                CommonUtils.handleException(e, "ContactAdapter.java ContactViewHolder bindata");
            }
        }
    }

    /**
     * Inner class rather than static, so onPostExecute can reach the adapter's context for the
     * placeholder drawable. doInBackground runs off the main thread, and onPostExecute runs on it.
     */
    class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
        private ImageView imageView;
        private String path;
        private int position;

        public ImageLoadTask(ImageView imageView, Uri pictureUrl, int position) {

            this.imageView = imageView;
            this.path = pictureUrl.getPath();
            this.position = position;

        }

        @Override
        protected Bitmap doInBackground(Object... args) {

            Bitmap bitmap = null;
            try {

                File imgFile = new File(path);
                // A missing file leaves bitmap null. decodeFile also returns null for data it
                // cannot decode.
                if (imgFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
            } catch (Exception e) {
                CommonUtils.handleException(e, "ContactAdapter loadImage");
            }

            return bitmap;
        }

        /**
         * A task cancelled through cancel(true) gets onCancelled instead of this method, so it
         * never writes to a row that has been rebound.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, from a missing or undecodable file, shows the loading icon instead.
            if (result != null && imageView != null) {
                imageView.setImageBitmap(result);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_loading);

                imageView.setImageDrawable(drawable);
            }
        }
    }

}
