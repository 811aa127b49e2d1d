/*
 * Builds a toolbar with a left image, a center title and a right image, plus a hidden search field
 * that can take the title's place. init always starts in title mode and reads the ToolbarCustom
 * attributes; an image whose resource id is missing is hidden but still given the ic_menu or
 * ic_search drawable. The later setters check visibility first, so an image hidden at inflation
 * ignores new drawables and click listeners until setVisibleImageLeft or setVisibleImageRight
 * shows it. Giving a visible right image a new drawable switches the toolbar to its search layout.
 */
package vn.com.cyretro.scancard.widget;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.common.CommonUtils;

public class ToolbarCustom extends LinearLayout {
    public ImageView leftImage;

    public ImageView rightImage;

    public TextView centerText;

    public EditText searchEdit;

    public LinearLayout searchLayout;

    public LinearLayout titleLayout;


    public ToolbarCustom(Context context) {
        super(context);
        init(context,null);
    }

    public void init(Context context, AttributeSet attrs) {
        try{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.toolbar_custom, this, true);

            titleLayout  = findViewById(R.id.llTitle);
            // Title mode is forced here whatever the layout file says, so every toolbar starts
            // with the title shown and the search field hidden.
            titleLayout.setVisibility(VISIBLE);
            searchLayout = findViewById(R.id.llSearch);
            searchLayout.setVisibility(GONE);


            searchEdit = findViewById(R.id.edtSearch);
            leftImage = findViewById(R.id.ivLeftToolbar);
            centerText = findViewById(R.id.tvCenterToolbar);
            rightImage = findViewById(R.id.ivRightToolbar);

            // The one-argument constructor passes null attrs, so the images keep their layout
            // defaults and the title keeps its layout text.
            if (attrs != null) {
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                        R.styleable.ToolbarCustom, 0, 0);

                int leftImageId = a.getResourceId(R.styleable.ToolbarCustom_imageLeft,-1);
                // getResourceId returns the -1 default when the attribute is absent, so only a
                // positive id counts as supplied.
                if (leftImageId > 0){
                    leftImage.setVisibility(VISIBLE);
                    leftImage.setImageDrawable(context.getResources().getDrawable(leftImageId));
                }else {
                    leftImage.setVisibility(GONE);
                    // The hidden image still gets a drawable, so showing it later with
                    // setVisibleImageLeft(true) displays ic_menu rather than an empty view.
                    leftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu));
                }

                int rightImageId = a.getResourceId(R.styleable.ToolbarCustom_imageRight,-1);
                if (rightImageId > 0){
                    rightImage.setVisibility(VISIBLE);
                    rightImage.setImageDrawable(context.getResources().getDrawable(rightImageId));
                }else {
                    rightImage.setVisibility(GONE);
                    rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search));
                }

                // A missing title attribute clears the text; setTitle can fill it in later.
                int resIdTitle = a.getResourceId(R.styleable.ToolbarCustom_titleToolbar,-1);
                if (resIdTitle > 0){
                    centerText.setText(resIdTitle);
                }else {
                    centerText.setText("");
                }
                a.recycle();
            }
        }catch (Exception e){
            // Any exception during inflation or attribute reading goes to the shared handler and
            // leaves the toolbar only partly set up.
            CommonUtils.handleException(e,"ToolbarCustom.java - init method");
        }
    }

    /**
     * Has no effect while the left image is hidden; call setVisibleImageLeft(true) first to show
     * it.
     */
    public void setLeftImageResource(Context context,int resId){
        if (leftImage.getVisibility() == VISIBLE){
            leftImage.setImageDrawable(context.getResources().getDrawable(resId));
        }
    }

    /**
     * A visible right image acts as the search trigger: changing its drawable also hides the title
     * and shows the search field. While the image is hidden, nothing changes.
     */
    public void setRightImageResource(Context context,int resId){
        if (rightImage.getVisibility() == VISIBLE){
            rightImage.setImageDrawable(context.getResources().getDrawable(resId));
            titleLayout.setVisibility(GONE);
            searchLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A null title is ignored, which keeps the current text.
     */
    public void setTitle(String title){
        if (title != null){
            centerText.setText(title);
        }
    }

    /**
     * The listener is attached only if the image is visible at the time of the call, so when it
     * was hidden at inflation, call setVisibleImageLeft(true) first.
     */
    public void setOnClickLeftImage(OnClickListener listener){
        if(leftImage.getVisibility() == VISIBLE) {
            leftImage.setOnClickListener(listener);
        }
    }

    public void setOnClickRightImage(OnClickListener listener){
        // Both blocks require a visible right image, so nothing is attached while it is hidden.
        if(rightImage.getVisibility() == VISIBLE && searchLayout.getVisibility() == GONE) {
            rightImage.setOnClickListener(listener);
            titleLayout.setVisibility(GONE);
            searchLayout.setVisibility(VISIBLE);
        }
        if(rightImage.getVisibility() == VISIBLE && searchLayout.getVisibility() == VISIBLE) {
            rightImage.setOnClickListener(listener);
            titleLayout.setVisibility(VISIBLE);
            searchLayout.setVisibility(GONE);
        }
    }

    public void setVisibleImageLeft(boolean status){
        if (status){
            leftImage.setVisibility(VISIBLE);
        }else {
            leftImage.setVisibility(GONE);
        }
    }



    public void setVisibleImageRight(boolean status){
        if (status){
            rightImage.setVisibility(VISIBLE);
        }else {
            rightImage.setVisibility(GONE);
        }
    }

    public ToolbarCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ToolbarCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ToolbarCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

}
