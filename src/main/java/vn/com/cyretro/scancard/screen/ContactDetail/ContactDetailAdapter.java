/*
 * Shows a contact's details as a RecyclerView list that mixes group headers with value rows.
 * getItemViewType returns each item's own type. onCreateViewHolder builds a header holder for type
 * 1 and a row holder for every other type. The row holder then uses the same type to set
 * clickability and the right-hand icon. Header items must be ContactTitleItem instances, because
 * the header holder casts to that class.
 */
package vn.com.cyretro.scancard.screen.ContactDetail;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.base.baseAdapter.BaseViewHolder;
import vn.com.cyretro.scancard.common.CommonUtils;

public class ContactDetailAdapter extends BaseRecyclerAdapter<ContactDetailItem> {

    @Override
    public BaseViewHolder<ContactDetailItem> onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Types 0, 2, 3, 4 and any other value all inflate the row layout; only 1 selects the
        // header layout.
        if (type == 1)
            return new ContactGroupViewHolder(inflater.inflate(R.layout.item_title_group, viewGroup, false));
        else
            return new ContactDetailViewHolder(inflater.inflate(R.layout.item_row_detail, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // If reading the item throws, for example on a null item, the error is logged and 0 is
        // returned, which onCreateViewHolder treats as a plain row.
        try {
            ContactDetailItem rowData = getItem(position);
            return rowData.getType();
        } catch (Exception ex) {
            CommonUtils.handleException(ex, "ContactDetailAdapter getItemViewType");
        }
        return 0;
    }

    public ContactDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Row holder with a title, a read-only value text and a right-hand icon whose visibility
     * depends on the row type.
     */
    private class ContactDetailViewHolder extends BaseViewHolder<ContactDetailItem> {

        private TextView titleLeftView;
        private TextView valueView;
        private EditText valueEdit;
        private ImageView iconView;
        private LinearLayout rowLayout;

        public ContactDetailViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            titleLeftView = view.findViewById(R.id.tvTitleLeft);
            valueEdit = view.findViewById(R.id.edtValue);
            valueView = view.findViewById(R.id.tvValue);
            iconView = view.findViewById(R.id.ivIconRight);

            // The editable field is hidden and the text view shown, so these rows display values
            // without editing them in place.
            valueEdit.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);

            rowLayout = view.findViewById(R.id.llRowDetail);
            // Rows start clickable; bindData turns this off only for type 2.
            rowLayout.setClickable(true);

        }

        @Override
        public void bindData(ContactDetailItem data, int position) {

            try {
                titleLeftView.setText(data.getTitle());
                valueView.setText(data.getValue());

                // Type 2 makes the row unclickable and hides the icon, types 3 and 4 make it
                // clickable and hide the icon, and any other type shows the icon. INVISIBLE keeps
                // the icon's space, so values stay aligned with rows that show it.
                if (data.getType() == 2) {
                    rowLayout.setClickable(false);
                    iconView.setVisibility(View.INVISIBLE);
                } else if (data.getType() == 3 || data.getType() == 4) {
                    rowLayout.setClickable(true);
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                CommonUtils.handleException(ex, "ContactDetailAdapter.java ContactDetailViewHolder bindata");
            }
        }
    }

    /**
     * Header holder that shows only the group title.
     */
    private class ContactGroupViewHolder extends BaseViewHolder<ContactDetailItem> {

        private TextView titleView;

        public ContactGroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            try {
                titleView = view.findViewById(R.id.tvTitleGroup);
            } catch (Exception ex) {
                CommonUtils.handleException(ex, "ContactDetailAdapter.java ContactGroupViewHolder finViewById");
            }
        }

        @Override
        public void bindData(ContactDetailItem data, int position) {
            // The item must be a ContactTitleItem; a plain ContactDetailItem with type 1 fails
            // this cast with a ClassCastException.
            ContactTitleItem detailItem = (ContactTitleItem) data;
            titleView.setText(detailItem.getTitle());

        }
    }
}
