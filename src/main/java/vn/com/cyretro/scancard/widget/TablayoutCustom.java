/*
 * Renders a three-tab header whose left, center and right labels come from XML attributes, falling
 * back to the day, company and name strings. Selection is shown through each TextView's activated
 * state. init activates only the left tab, and only when a left title is supplied; setSelector
 * later activates exactly one tab by position. Callers attach a click listener to each label and
 * move the highlight with setSelector, because the widget never switches tabs on its own.
 */
package vn.com.cyretro.scancard.widget;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.common.CommonUtils;

public class TablayoutCustom extends LinearLayout {
    public TextView titleLeft;

    public TextView titleCenter;

    public TextView titleRight;

    public TablayoutCustom(Context context) {
        super(context);
        init(context, null);
    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.tablayout_custom, this, true);
        titleLeft = findViewById(R.id.tvTitleLeft);
        titleCenter = findViewById(R.id.tvTitleCenter);
        titleRight = findViewById(R.id.tvTitleRight);

        // Without attrs, as from the one-argument constructor, the labels keep the layout's text
        // and no tab is activated here.
        if (attrs != null) {

            try{
                // Reads the RowInforCustom styleable: its title, value and titleRight attributes
                // give the left, center and right titles.
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                        R.styleable.RowInforCustom, 0, 0);

                String leftTitleText = a.getString(R.styleable.RowInforCustom_title);
                String centerTitleText = a.getString(R.styleable.RowInforCustom_value);
                String rightTitleText = a.getString(R.styleable.RowInforCustom_titleRight);
                a.recycle();

                // Only a supplied left title activates the left tab; with the fallback label, no
                // tab starts activated.
                if (leftTitleText != null) {
                    titleLeft.setText(leftTitleText);
                    titleLeft.setActivated(true);
                }else {
                    titleLeft.setText(R.string.day);
                }

                if (centerTitleText != null){
                    titleCenter.setText(centerTitleText);
                }else {
                    titleCenter.setText(R.string.company);
                }

                if(rightTitleText != null){
                    titleRight.setText(rightTitleText);
                }else {
                    titleRight.setText(R.string.name);
                }

                // Center and right always start inactive, so after init at most the left tab is
                // highlighted.
                titleCenter.setActivated(false);
                titleRight.setActivated(false);
            }catch (Exception e){
                CommonUtils.handleException(e,"Tablayout Customer: init method");
            }

        }
    }

    /**
     * Positions start at 1: 1 is left, 2 is center and 3 is right, while any other value, such as
     * 0 or 4, falls to the left tab. Each case deactivates the other two labels, so exactly one
     * stays activated.
     */
    public void setSelector(int position){
        try {
            switch (position){
                case 1 :
                    titleLeft.setActivated(true);
                    titleRight.setActivated(false);
                    titleCenter.setActivated(false);
                    break;
                case 2 :
                    titleCenter.setActivated(true);
                    titleLeft.setActivated(false);
                    titleRight.setActivated(false);
                    break;
                case 3 :
                    titleRight.setActivated(true);
                    titleLeft.setActivated(false);
                    titleCenter.setActivated(false);
                    break;
                default:
                    titleLeft.setActivated(true);
                    titleRight.setActivated(false);
                    titleCenter.setActivated(false);
                    break;
            }
        }catch (Exception e){
            CommonUtils.handleException(e,"TablayoutCustom.java selector method");
        }
    }

    public TablayoutCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TablayoutCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TablayoutCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    /**
     * Listeners go on the label views themselves, so the View passed to onClick is the tapped
     * TextView.
     */
    public void setOnCenterClickListener(OnClickListener listener){
        titleCenter.setOnClickListener(listener);
    }

    public void setOnLeftClickListener(OnClickListener listener){
        titleLeft.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener){
        titleRight.setOnClickListener(listener);
    }
}
