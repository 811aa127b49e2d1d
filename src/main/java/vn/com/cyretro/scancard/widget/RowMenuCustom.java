/*
 * Inflates a menu row with a left icon, a label and a right arrow, then styles it from the
 * RowMenuCustom XML attributes; every constructor goes through init. Callers such as MenuFragment
 * change iconView and valueText directly. Clicks go through setOnRowClickListener, which attaches
 * them to the inner row layout.
 */
package vn.com.cyretro.scancard.widget;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.common.CommonUtils;

/**
 * Menu row with a left icon, a label and an optional right arrow.
 */
public class RowMenuCustom extends LinearLayout {
    private LinearLayout rowLayout;

    public ImageView iconView;

    public TextView valueText;

    private ImageView arrowIcon;


    public RowMenuCustom(Context context) {
        super(context);
        init(context,null);
    }

    /**
     * context.getColor needs API 23, which is what the annotation records;
     * Context.getDrawable(int) needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void init(Context context, AttributeSet attrs) {
        try {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.row_menu, this, true);

            rowLayout = findViewById(R.id.llRowMenu);
            iconView = findViewById(R.id.ivIcon);
            valueText = findViewById(R.id.edtValue);
            arrowIcon = findViewById(R.id.ivArrowRight);

            // Attributes missing from the XML come back as defaults: -1 for ids, null for text and
            // false for the arrow flag.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RowMenuCustom, 0, 0);

            int iconId = a.getResourceId(R.styleable.RowMenuCustom_iconLeft,-1);
            String value = a.getString(R.styleable.RowMenuCustom_valueMenu);
            int arrowId = a.getResourceId(R.styleable.RowMenuCustom_arrowRight,-1);
            boolean isArrowVisible = a.getBoolean(R.styleable.RowMenuCustom_isVisibleArrow,false);
            // The background attribute is resolved as a color resource; without it, the icon gets
            // the boder_blue drawable instead.
            int backgroundIconId = a.getResourceId(R.styleable.RowMenuCustom_backgroundIcon,-1);
            a.recycle();

            if(iconId > 0){
                iconView.setImageDrawable(context.getResources().getDrawable(iconId));
            }

            if(value != null){
                valueText.setText(value);
            }

            // This reads the arrow's visibility as it comes from the inflated layout, because the
            // attribute-driven visibility is applied only in the next step.
            if(arrowId > 0 && arrowIcon.getVisibility() == VISIBLE){
                arrowIcon.setImageDrawable(context.getResources().getDrawable(arrowId));
            }

            if(isArrowVisible){
                arrowIcon.setVisibility(GONE);
            }else {
                arrowIcon.setVisibility(VISIBLE);
            }

            if(backgroundIconId > 0){
                iconView.setBackgroundColor(context.getColor(backgroundIconId));
            }else {
                iconView.setBackground(context.getDrawable(R.drawable.boder_blue));
            }

        }catch (Exception e){
            // Any exception during inflation or styling goes to the shared handler and leaves the
            // row only partly set up.
            CommonUtils.handleException(e, "RowMenuCustom.java init method");
        }
    }

    public RowMenuCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RowMenuCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RowMenuCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    /**
     * The listener is set on the inner llRowMenu layout, so the View passed to onClick is that
     * layout, not this row.
     */
    public void setOnRowClickListener(OnClickListener listener){
        rowLayout.setOnClickListener(listener);
    }
}
