package vn.com.cyretro.scancard.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.widget.ToolbarCustom;

/**
 * Inflates the fragment's layout, finds its toolbar (if any), keeps its arguments and lets the
 * fragment wire its views.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected ToolbarCustom toolbar;
    protected Bundle args;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        context = getActivity();
        args = getArguments();
        // Null when the layout has no toolbarCustom view.
        toolbar = rootView.findViewById(R.id.toolbarCustom);
        initViews(rootView);
        return rootView;
    }

    protected abstract void initViews(View view);

    public abstract int getLayoutId();

    /**
     * Shows the fragment in the container: a container of this fragment's own view takes a child
     * fragment, any other one (the activity's) a sibling.
     */
    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        // Before onCreateView rootView is null, and the parent manager is always used.
        FragmentManager manager = rootView != null && rootView.findViewById(containerId) != null
                ? getChildFragmentManager() : getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            // Unnamed entry: it is left by back press, not popped by name.
            transaction.addToBackStack(null);
        }
        // Allows state loss: a replace after onSaveInstanceState goes through instead of throwing,
        // but is not restored.
        transaction.commitAllowingStateLoss();
    }
}
