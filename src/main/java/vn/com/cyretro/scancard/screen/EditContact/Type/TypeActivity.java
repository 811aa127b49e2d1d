/*
 * Lets the user pick a phone label from a list and returns it to the caller. initViews builds the
 * list of label strings once. onResume hands them to a TypeAdapter and registers this activity as
 * the click listener. A click sends the chosen label back as the "type" extra with result code 111
 * and closes the screen.
 */
package vn.com.cyretro.scancard.screen.EditContact.Type;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.PhoneLabel;
import vn.com.cyretro.scancard.base.activity.BaseActivity;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.screen.EditContact.EditContactActivity;

public class TypeActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener<String> {
    private RecyclerView recyclerView;
    private TypeAdapter adapter;
    private ArrayList<String>types=new ArrayList<>();
    @Override
    public void initViews() {
        recyclerView=findViewById(R.id.rcvLable);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TypeAdapter(context);
        PhoneLabel[] typeArray=PhoneLabel.values();
        // The list follows the declaration order of PhoneLabel, with one string for each value
        // from PhoneLabel.getLabel.
        for (PhoneLabel type :typeArray){
            types.add(PhoneLabel.getLabel(type));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_type;
    }

    @Override
    public void onItemClick(String type, int position) {
        Intent intent=new Intent(this, EditContactActivity.class);
        intent.putExtra("type",type);
        setResult(111,intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume with the same list that initViews built once, so the rows do not
        // multiply across resumes.
        adapter.setItems(types);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(this);


    }

}
