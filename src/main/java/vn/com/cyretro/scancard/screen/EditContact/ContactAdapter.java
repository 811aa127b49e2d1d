/*
 * Builds the rows of a contact edit list from ContactField items and picks one of three row kinds
 * for each item by its type number. getItemViewType reads the type, and onCreateViewHolder maps 0
 * to an editable label and value row, 1 to a group header and anything else to a menu row. Each
 * holder's bindData then fills its views. Editable rows write every text change straight back into
 * the bound ContactField, so the caller reads the user's edits from the item list itself. Holders
 * are reused by RecyclerView, so bindData has to reset everything that differs between items.
 */
package vn.com.cyretro.scancard.screen.EditContact;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.BaseCallback;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.base.baseAdapter.BaseViewHolder;
import vn.com.cyretro.scancard.common.CommonUtils;

public class ContactAdapter extends BaseRecyclerAdapter<ContactField> {
    /**
     * Set only by the two-argument constructor; it stays null when the one-argument constructor is
     * used.
     */
    BaseCallback listener;
    ContactDetailViewHolder detailHolder;
    /**
     * An editable row with the label on the left and an edit box for the value, which the current
     * TextWatcher keeps in sync with the bound field.
     */
    private class ContactDetailViewHolder extends BaseViewHolder<ContactField> {
        private LinearLayout rowLayout;
        private ImageView iconView;
        public EditText valueEdit;
        private TextView valueText;
        public TextView titleText;
        /**
         * The watcher attached for the currently bound field, kept so the next bind can detach it
         * before the holder shows another item.
         */
        private TextWatcher valueWatcher;
        public ContactDetailViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            this.titleText = view.findViewById(R.id.tvTitleLeft);
            this.valueEdit = view.findViewById(R.id.edtValue);
            this.valueText = view.findViewById(R.id.tvValue);
            this.iconView = view.findViewById(R.id.ivIconRight);
            // The shared row layout holds a read-only value, a right icon and an edit box; this
            // row shows only the edit box.
            this.valueText.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
            this.valueEdit.setVisibility(View.VISIBLE);
            this.rowLayout = view.findViewById(R.id.llRowDetail);
            this.rowLayout.setClickable(true);

        }

        @Override
        public void bindData(ContactField contact, int position) {
            try {
                this.titleText.setText(contact.getLabel());
                // The watcher of the field bound before is removed first, so a recycled holder
                // updates only the field it now shows.
                valueEdit.removeTextChangedListener(valueWatcher);
                // The text is set while no watcher is attached, so filling the box does not write
                // back into the field.
                this.valueEdit.setText(contact.getValue());
                valueWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Runs after each edit and stores the whole current text, so typing "0"
                        // then "9" calls setValue("0") and then setValue("09").
                        contact.setValue(valueEdit.getText().toString());

                    }
                };
                valueEdit.addTextChangedListener(valueWatcher);


            }catch (Exception ex){
                CommonUtils.handleException(ex,"ContactDetailAdapter.java ContactDetailViewHolder bindata");
            }
        }
    }
    /**
     * A section header row; its title comes from the field's value, not from its label.
     */
    private class ContactGroupViewHolder extends BaseViewHolder<ContactField> {
        private TextView titleText;

        public ContactGroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            try {
                this.titleText = view.findViewById(R.id.tvTitleGroup);
                this.titleText.setTypeface(this.titleText.getTypeface(), Typeface.NORMAL);
                this.titleText.setTextColor(context.getResources().getColor(R.color.color_text_black));
                // Header titles take no clicks, unlike the detail row layout, which is made
                // clickable.
                this.titleText.setClickable(false);

            } catch (Exception ex) {
                CommonUtils.handleException(ex, "ContactAdapter.java ContactGroupViewHolder finViewById");
            }
        }

        @Override
        public void bindData(ContactField contact, int position) {
            String title=contact.getValue();
            this.titleText.setText(title);

        }
    }
    /**
     * A menu row that shows the field's value as its text; initViews hides the arrow view.
     */
    private class ContactMenuViewHolder extends BaseViewHolder<ContactField> {
        private LinearLayout menuLayout;
        private ImageView menuIcon,arrowIcon;
        private TextView menuText;

        public ContactMenuViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            try{
                menuLayout=view.findViewById(R.id.llRowMenu);
                menuIcon=view.findViewById(R.id.ivIcon);
                menuText=view.findViewById(R.id.edtValue);
                arrowIcon=view.findViewById(R.id.ivArrowRight);
                arrowIcon.setVisibility(View.GONE);
            }catch (Exception ex){
                CommonUtils.handleException(ex,"ContactAdapter.java ContactGroupViewHolder finViewById");
            }
        }

        @Override
        public void bindData(ContactField contact, int position) {
            try{
                String title = contact.getValue();
                menuText.setText(title);
                // Only Resources.NotFoundException is caught here, so any other failure in this
                // bind reaches the RecyclerView.
                arrowIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add));
            } catch (Resources.NotFoundException e) {
                CommonUtils.handleException(e, "ContactAdapter.java ContactGroupViewHolder bindata");
            }
        }
    }

    public ContactAdapter(Context context) {
        super(context);
    }
    @Override
    public BaseViewHolder<ContactField> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // 0: editable field, 1: group header, anything else: menu row
            if (viewType == 0) {
                // Inflating with attachToRoot false lets the RecyclerView attach the row itself
                // while the parent still supplies the layout params.
                return new  ContactDetailViewHolder(inflater.inflate(R.layout.item_row_detail, parent,  false));
            }
            if (viewType == 1) {
                return new ContactGroupViewHolder(inflater.inflate(R.layout.item_group_row, parent, false));
            }
        return new ContactMenuViewHolder(inflater.inflate(R.layout.row_menu, parent,  false));
    }

    @Override
    public int getItemViewType(int position) {
        // If reading the item or its type throws, the error is logged and the row falls back to
        // type 0, the editable row.
        try{
            return  getItem(position).getType();
        }catch (Exception e) {
            CommonUtils.handleException(e,
                    "TransactionHistoryAdapter getItemViewType");

        }

        return 0;
    }
    public ContactAdapter(Context context, BaseCallback callBack) {
        super(context);
        this.listener = callBack;

    }


}
