/*
 * Shows a list of label strings, one TextView row per string, through a single holder type; the
 * screen that uses it registers its item click listener on this adapter.
 */
package vn.com.cyretro.scancard.screen.EditContact.Type;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.base.baseAdapter.BaseViewHolder;
import vn.com.cyretro.scancard.common.CommonUtils;

public class TypeAdapter extends BaseRecyclerAdapter<String> {
    private class TypeViewHolder extends BaseViewHolder<String> {
        private TextView typeText;
        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            try {
                typeText=view.findViewById(R.id.tvType);
            } catch (Exception ex) {
                CommonUtils.handleException(ex, "ContactAdapter.java ContactGroupViewHolder finViewById");
            }
        }

        @Override
        public void bindData(String type, int position) {
            typeText.setText(type);
        }
    }
    public TypeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<String> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Ignores viewType, so every row inflates the same item layout; the layout is not attached
        // here, because RecyclerView attaches rows itself.
        return new  TypeViewHolder(inflater.inflate(R.layout.item_type, parent,  false));
    }
}
