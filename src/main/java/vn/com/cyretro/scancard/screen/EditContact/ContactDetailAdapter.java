/*
 * Shows ContactField items as a list where every row is an editable label and value pair, all with
 * one holder type. Each bind picks a numeric or a text keyboard from the field's type, fills in
 * the label and value, and attaches a TextWatcher that writes each edit back into the bound field.
 * As a result, the adapter's items carry the user's changes. setTitleClickListener lets a caller
 * react to taps on a row's title.
 */
package vn.com.cyretro.scancard.screen.EditContact;

import androidx.annotation.NonNull;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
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

public class ContactDetailAdapter  extends BaseRecyclerAdapter<ContactField> {
    /**
     * Stored only by the two-argument constructor; it is null when the one-argument constructor is
     * used.
     */
    BaseCallback callBack;
    ContactDetailViewHolder viewHolder;
    private class ContactDetailViewHolder extends BaseViewHolder<ContactField> {
        private LinearLayout rowLayout;
        private ImageView iconView;
        public EditText valueEdit;
        private TextView valueText;
        public TextView titleText;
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
            this.valueText.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
            this.valueEdit.setVisibility(View.VISIBLE);
            // A starting input type only; bindData sets it again for each field, because a reused
            // holder may last have shown a field of another type.
            this.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.rowLayout = view.findViewById(R.id.llRowDetail);
            this.rowLayout.setClickable(true);

        }

        @Override
        public void bindData(ContactField contact, int position) {
            try {
                // fields of type 0 take numeric input
                if(contact.getType()==0) {
                    valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    // Any non-zero type gets a plain text keyboard with autocomplete; for example,
                    // type 0 gives a number keyboard, while type 1 or 2 gives text.
                    valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                }
                this.titleText.setText(contact.getLabel());
                // The watcher of the field bound before is removed first, so a recycled holder
                // writes only into the ContactField it now shows.
                valueEdit.removeTextChangedListener(valueWatcher);
                // Filled while no watcher is attached, so loading the value does not write back
                // into the field.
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
                        // Stores the entire text after each change; for example, typing "5" after
                        // "12" stores "125".
                        contact.setValue(valueEdit.getText().toString());

                    }
                };
                valueEdit.addTextChangedListener(valueWatcher);


            }catch (Exception ex){
                CommonUtils.handleException(ex,"ContactDetailAdapter.java ContactDetailViewHolder bindata");
            }
        }
        /**
         * Puts the listener on this holder's title view, which exists only once initViews has run.
         */
        public void setTitleClickListener( View.OnClickListener clickListener){
            titleText.setOnClickListener(clickListener);
            }
    }

    public ContactDetailAdapter(Context context) {
        super(context);
    }

    public ContactDetailAdapter(Context context, BaseCallback callBack) {
        super(context);
        this.callBack = callBack;

    }

    @Override
    public BaseViewHolder<ContactField> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position gets the same holder and layout; the field type only changes the
        // keyboard.
        return new ContactDetailViewHolder(inflater.inflate(R.layout.item_row_detail, parent, false));
    }

}
