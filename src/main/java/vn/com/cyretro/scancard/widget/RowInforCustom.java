/*
 * Provides a reusable detail row in which every constructor calls init. init inflates a title, an
 * editable value and a right icon, then applies the RowInforCustom XML attributes to them. The
 * views are public fields, so screens read or change them directly. setOnRowClickListener attaches
 * taps to the inner row layout rather than to this outer view.
 */
package vn.com.cyretro.scancard.widget;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.common.CommonUtils;

public class RowInforCustom extends LinearLayout {
    public TextView titleText;
    public EditText valueEdit;
    public ImageView iconRight;
    public LinearLayout rowLayout;

    public RowInforCustom(Context context) {
        super(context);
        init(context,null);
    }

    //set visibility Icon
    public void setIconVisible(boolean isVisible) {
        // GONE, unlike INVISIBLE, also gives the icon's space back to the rest of the row.
        if (isVisible) {
            iconRight.setVisibility(VISIBLE);
        } else {
            iconRight.setVisibility(GONE);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_row_detail, this, true);
            titleText = findViewById(R.id.tvTitleLeft);
            valueEdit = findViewById(R.id.edtValue);
            iconRight = findViewById(R.id.ivIconRight);
            rowLayout = findViewById(R.id.llRowDetail);

            // With attrs null, as from the one-argument constructor, no XML values are found:
            // title and value come back null, and the flag, length and icon take the defaults
            // given below.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RowInforCustom, 0, 0);
            String title = a.getString(R.styleable.RowInforCustom_title);
            String value = a.getString(R.styleable.RowInforCustom_value);
            boolean isVisible = a.getBoolean(R.styleable.RowInforCustom_isVisibleIcon, false);
            int maxLength = a.getInt(R.styleable.RowInforCustom_maxLength, 20);
            // The -1 default marks a missing icon, and the check below accepts only positive
            // resource ids, so without the attribute the layout's own icon stays.
            int iconId = a.getResourceId(R.styleable.RowInforCustom_iconRight,-1);
            a.recycle();

            if (title != null) {
                titleText.setText(title);
            }

            if (value != null) {
                valueEdit.setText(value);
            }

            if(iconId > 0){
                iconRight.setImageDrawable(context.getResources().getDrawable(iconId));
            }

            setIconVisible(isVisible);
            valueEdit.setMaxLines(maxLength);
            // The keyboard shows a Next action. The raw input type sets the text keyboard class
            // without changing how the field transforms its displayed content.
            valueEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            valueEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        }catch (Resources.NotFoundException e){
            CommonUtils.handleException(e,"RowInforCustom.java init method");
        }
    }

    public RowInforCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);

    }

    public RowInforCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RowInforCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);

    }



    public void setOnRowClickListener(OnClickListener listener){
        rowLayout.setOnClickListener(listener);
    }
}
