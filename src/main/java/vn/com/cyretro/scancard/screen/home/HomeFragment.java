/*
 * Shows the scanned business-card contacts on the home screen. It reads them from the local
 * ContactDao or from the server history, groups them under header rows by day, by first letter of
 * company or by first letter of first name, and gives the grouped rows to one ContactAdapter. The
 * field contactList is the shared state that search, the three tabs, activity results and the
 * background tasks read or replace, and selectorMode records the grouping that displayContacts and
 * the history callback apply. PreferenceHelper keys such as Auth.AccessToken, logouted, trial and
 * misaID decide which layouts show and which local rows load. Retrofit calls refresh the token,
 * fetch history, upload local contacts and download card images, and their callbacks write back to
 * the list, the database and the preferences.
 */
package vn.com.cyretro.scancard.screen.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.activity.MenuActivity;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.base.fragment.BaseFragment;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.common.SortType;
import vn.com.cyretro.scancard.dialog.IntroduceLoginDialog;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.network.param.Feedback;
import vn.com.cyretro.scancard.network.param.FeedbackRequest;
import vn.com.cyretro.scancard.network.param.FeedbackResponse;
import vn.com.cyretro.scancard.network.param.History.ContactHistory;
import vn.com.cyretro.scancard.network.param.TokentRerult;
import vn.com.cyretro.scancard.network.request.APIService;
import vn.com.cyretro.scancard.network.request.ApiClient;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactDetailFragment;
import vn.com.cyretro.scancard.screen.EditContact.EditContactActivity;
import vn.com.cyretro.scancard.screen.Login.LoginActivity;
import vn.com.cyretro.scancard.screen.home.Scan.ScanActivity;
import vn.com.cyretro.scancard.widget.TablayoutCustom;

/**
 * Home screen listing scanned contacts, grouped by day, company or name, with search.
 */
public class HomeFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener<ContactRerult>{
    private RecyclerView contactRecycler;
    private ImageView cameraIcon;
    private ContactDao database;
    /**
     * The list that search filters, the tabs regroup, and the history task and activity results
     * replace or extend. groupByDay and groupByKey sort it in place, so its order changes with the
     * active tab.
     */
    private ArrayList<ContactRerult> contactList = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private String imagePath;
    private PreferenceHelper preferences;
    private Uri photoUri;
    private Uri cropUri;
    private RelativeLayout loginLayout;
    private LinearLayout backgroundLayout;
    private Button loginButton;
    private ContactRerult selectedContact = new ContactRerult();
    private TablayoutCustom tabLayout;
    private final int tabIndex = 1;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The active grouping as a SortType value, starting at Day. The tab listeners set it, and
     * displayContacts and the history callback switch on it.
     */
    private int selectorMode = SortType.getValue(SortType.Day);
    private boolean loadDataFlag = false;
    private TextView scanTextView;
    private Uri resultUri;
    private ArrayList<ContactRerult> byCompanyList;
    private ArrayList<ContactRerult> byDayList;
    private ArrayList<ContactRerult> byNameList;
    /**
     * Stays -1 until a contact is opened, then holds the clicked adapter position minus one.
     */
    private int clickedPosition = -1;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Binds views and click handlers, creates the adapter, the database and the preference access,
     * then refreshes the token and loads contacts. The adapter is attached to the recycler later,
     * by displayContacts or the history callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initViews(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        tabLayout = view.findViewById(R.id.tablayoutCustom);
        contactRecycler = view.findViewById(R.id.rcvContact);
        cameraIcon = view.findViewById(R.id.ivCamera);
        loginLayout = view.findViewById(R.id.rlLogin);
        loginButton = view.findViewById(R.id.btnLogin);
        backgroundLayout = view.findViewById(R.id.llBackgroup);
        scanTextView = view.findViewById(R.id.tvScanted);
        backgroundLayout.setOnClickListener(cameraClickListener);
        loginLayout.setOnClickListener(dialogClickListener);
        loginButton.setOnClickListener(loginClickListener);
        cameraIcon.setOnClickListener(cameraClickListener);
        toolbar.setOnClickLeftImage(menuClickListener);
        tabLayout.setOnLeftClickListener(dayFilterListener);
        tabLayout.setOnCenterClickListener(companyFilterListener);
        tabLayout.setOnRightClickListener(nameFilterListener);
        toolbar.setOnClickRightImage(searchToggleListener);
        toolbar.searchEdit.addTextChangedListener(searchTextWatcher);
        adapter = new ContactAdapter(getContext());
        adapter.setOnItemClickListener(this);
        contactRecycler.setLayoutManager(layoutManager);
        // The database and the preferences must exist before updateLoginView and loadContacts
        // below, because both read them.
        database = new ContactDao(context);
        preferences = PreferenceHelper.getInstance();
        refreshLayout = view.findViewById(R.id.pullToRefresh);
        updateLoginView();
        // The token refresh is asynchronous, so loadContacts runs with whatever tokens are stored
        // now, and a refreshed token only affects later reads.
        refreshAccessToken();
        // Pulling down goes through refreshContacts, which forces a full reload from the server.
        refreshLayout.setOnRefreshListener(() -> {
            refreshContacts();
        });
        loadContacts();
    }

    /**
     * Starts a forced history reload only when the search bar is hidden and its text is empty, so
     * a pull during a search leaves the filtered rows in place.
     */
    private void refreshContacts() {

        if (toolbar.searchLayout.getVisibility() == View.GONE && toolbar.searchEdit.getText().toString().isEmpty()) {
            new LoadHistoryTask(true).execute();
        }
        // The spinner stops at once and does not wait for the asynchronous reload, whose callback
        // redraws the list itself.
        refreshLayout.setRefreshing(false);
    }

    private void showInfoDialog(View v) {
        new IntroduceLoginDialog(getActivity()).show();
    }

    /**
     * Opens login with request code 1001. onActivityResult reacts to the result code, so the
     * request code chosen here is not checked.
     */
    private void openLogin(View v) {
        Intent intentLogin = new Intent(context, LoginActivity.class);
        startActivityForResult(intentLogin, 1001);
    }

    /**
     * Flips the toolbar between the title and the search bar. With the title showing, it opens
     * search, focuses the field and shows the keyboard. With the search bar showing, it closes
     * search. The right image switches between the search and close icons, so one button does
     * both.
     */
    private void toggleSearch(View v) {
        if (toolbar.rightImage.getVisibility() == View.VISIBLE && toolbar.titleLayout.getVisibility() == View.VISIBLE) {//on search mode
            toolbar.titleLayout.setVisibility(View.GONE);
            toolbar.searchLayout.setVisibility(View.VISIBLE);
            toolbar.searchEdit.requestFocus();
            toolbar.rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_close_while));
            CommonUtils.showSoftKeyboard(getActivity(), toolbar.searchEdit);

        } else if (toolbar.rightImage.getVisibility() == View.VISIBLE && toolbar.searchLayout.getVisibility() == View.VISIBLE) {
            toolbar.searchLayout.setVisibility(View.GONE);
            toolbar.titleLayout.setVisibility(View.VISIBLE);
            toolbar.searchEdit.clearFocus();
            // Emptying the field fires afterTextChanged with an empty query, which sets
            // filteredList to contactList and redraws it. The displayContacts call below then
            // redraws the full list once more.
            toolbar.searchEdit.setText("");
            toolbar.rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search));
            CommonUtils.hideSoftKeyboard(getActivity());
            displayContacts(contactList);
        }
    }

    private void openCamera(View v) {
        // The camera opens only when all three permissions are granted. Otherwise the three are
        // asked for in one request: a request made while another is pending is refused.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            // onActivityResult branches on the returned result code, not on this request code 0.
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivityForResult(intent, 0);

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);

        }
    }


    /**
     * Loads contacts from the server history or from the local database.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void loadContacts() {
        // With the loadData flag set, the server history is fetched without a forced reload;
        // otherwise local rows are read. Rows for the stored misaID are read only when logouted is
        // set and an access token exists. The other two branches read rows with an empty misaID:
        // the first while the trial count is below 31 and logouted is not set.
        if (preferences.getBoolean("loadData")) {
            new LoadHistoryTask(false).execute();
        } else {
            if (preferences.getInt("trial") < 31 && !preferences.getBoolean("logouted")) {
                contactList = database.getContactsByMisaId("");
            } else if (preferences.getBoolean("logouted")
                    && !CommonUtils.isNullOrEmpty(preferences.getString("Auth.AccessToken"))) {
                contactList = database.getContactsByMisaId(preferences.getString("misaID"));
            } else {

                contactList = database.getContactsByMisaId("");
            }
        }
        // The history task answers later through its own callback, so after it starts, this check
        // sees the previous contactList. A null or empty list leaves the views as updateLoginView
        // set them.
        if (contactList != null && contactList.size() > 0) {
            displayContacts(contactList);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private ArrayList<String> removeDuplicates(ArrayList<String> list) {
        // LinkedHashSet drops repeats and keeps first-seen order, so ["B", "A", "B"] becomes ["B",
        // "A"].
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(list);
        return new ArrayList<>(hashSet);
    }

    /**
     * Shows the recycler over the empty-state background, marks the active tab and fills the
     * adapter with the given list grouped by selectorMode. Callers pass contactList or the search
     * result.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void displayContacts(ArrayList<ContactRerult> contactList) {
        contactRecycler.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.GONE);
        tabLayout.setSelector(selectorMode);
        switch (SortType.fromValue(selectorMode)) {
            case Day:
                // The grouping helpers return new lists of header rows and contacts; the passed
                // list itself is only reordered.
                adapter.setData(groupByDay(contactList));
                break;
            case Company:
                adapter.setData(groupByKey(contactList, SortType.Company));
                break;
            case Name:
                adapter.setData(groupByKey(contactList, SortType.Name));
                break;
        }
        // The adapter is set on the recycler each time, because initViews never attaches it.
        contactRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * A stored access token shows the contact list and hides the login and empty-state layouts.
     * Without a token, the list is hidden and both layouts show.
     */
    private void updateLoginView() {
        if (!CommonUtils.isNullOrEmpty(preferences.getString("Auth.AccessToken"))) {
            contactRecycler.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
        } else {
            contactRecycler.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.VISIBLE);
            if (preferences.getBoolean("logouted")) {
                // With trial 5, the label reads the scancard string, a space, 5 and then the
                // max_trial string, with no space before max_trial.
                scanTextView.setText(getString(R.string.scancard) + " " + preferences.getInt("trial") + getString(R.string.max_trial));
            } else {
                scanTextView.setText("");
            }
        }
    }


    /**
     * The last search result, which the tab listeners regroup while the search bar is open. It
     * stays null until the first text change.
     */
    private ArrayList<ContactRerult> filteredList;

    /**
     * Filters contactList on each edit and redraws through displayContacts, so the result is
     * grouped by the active tab.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String text = s.toString();
                // Matching is a case-insensitive substring test on first name, last name, mobile
                // and company; a missing one matches as empty.
                if (!text.isEmpty()) {
                    filteredList = new ArrayList<>();
                    for (ContactRerult contactRerult : contactList) {
                        String fName = Objects.toString(contactRerult.getfName(), "");
                        String lName = Objects.toString(contactRerult.getlName(), "");
                        String mobile = Objects.toString(contactRerult.getMobile(), "");
                        String company = Objects.toString(contactRerult.getCompany(), "");

                        // A query "an" keeps a contact with first name "Lan" or company "PLAN",
                        // whatever the case. It drops a contact only when none of the four fields
                        // contains those letters in sequence.
                        if (fName.toLowerCase().contains(text.toLowerCase()) ||
                                lName.toLowerCase().contains(text.toLowerCase()) ||
                                mobile.toLowerCase().contains(text.toLowerCase()) ||
                                company.toLowerCase().contains(text.toLowerCase())) {
                            filteredList.add(contactRerult);
                        }
                    }
                    displayContacts(filteredList);
                } else {
                    // An empty query shows the whole list, which the tabs then regroup.
                    filteredList = contactList;
                    displayContacts(contactList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Returns a header row for each distinct calendar day, newest first, each followed by that
     * day's contacts. Two contacts from one day and one from an earlier day give five rows: the
     * later day's header and its two contacts, then the earlier day's header and its one contact.
     * A null or empty input returns an empty list.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private ArrayList<ContactRerult> groupByDay(ArrayList<ContactRerult> contactList) {
        ArrayList<ContactRerult> returnList = new ArrayList<>();
        ArrayList<String> listDays = new ArrayList<>();
        try {
            if (contactList != null && contactList.size() > 0) {
                // Sorts descending by the stored timestamp, so the newest contacts come first and
                // the day keys below appear newest first. This reorders the caller's list.
                Collections.sort(contactList, new Comparator<ContactRerult>() {
                    @Override
                    public int compare(ContactRerult o1, ContactRerult o2) {
                        return o2.getDate().compareTo(o1.getDate());
                    }
                });
                for (int i = 0; i < contactList.size(); i++) {
                    // Days are compared as dd/MM/yyyy text in the default locale and time zone, so
                    // contacts are grouped by local calendar day.
                    listDays.add(formatTimestamp(contactList.get(i).getDate(), "dd/MM/yyyy"));
                }
                listDays = removeDuplicates(listDays);
                for (int i = 0; i < listDays.size(); i++) {
                    // A header row of view type 1 that carries the day text.
                    ContactRerult day = new ContactGroup(listDays.get(i), "", "");
                    day.viewType = 1;
                    returnList.add(day);
                    // Each day scans the whole list again and reformats each timestamp, so the
                    // work grows with days times contacts. Within a day, the earlier sort keeps
                    // the contacts newest first.
                    for (int j = 0; j < contactList.size(); j++) {
                        if (formatTimestamp(contactList.get(j).getDate(), "dd/MM/yyyy").equals(listDays.get(i))) {
                            returnList.add(contactList.get(j));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception, for example from a null date in the sort, is printed, and the rows
            // built before it are returned.
            ex.printStackTrace();
        }
        return returnList;
    }

    /**
     * Groups contacts under header rows keyed by the first letter of the name or company,
     * folding Vietnamese accented capitals onto their base letter.
     *
     * @param list     contacts to group
     * @param sortType Name or Company
     * @return header rows followed by their contacts
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private ArrayList<ContactRerult> groupByKey(ArrayList<ContactRerult> list, SortType sortType) {
        // Holds one key per contact, in list order: a folded first letter, or "#" when the field
        // is null or empty.
        ArrayList<String> buffList = new ArrayList<>();
        ArrayList<ContactRerult> returnList = new ArrayList<>();
        try {
            // Both branches sort descending by the grouped field, so within a letter the contacts
            // run from high to low. For example, "Binh", "An" and "Anh" sort to "Binh", "Anh",
            // "An".
            if (sortType == SortType.Name && list != null && list.size() > 0) {

                // Sorts the caller's list in place, which reorders contactList itself.
                Collections.sort(list, (o1, o2) -> compareByName(o1, o2));
                for (int i = 0; i < list.size(); i++) {
                    if ((list.get(i).getfName() != null && !list.get(i).getfName().isEmpty())) {
                        // The key is taken from the trimmed field, so leading spaces do not decide
                        // the header.
                        char ch = list.get(i).getfName().trim().charAt(0);
                        // Only these capital letters are folded onto A, E, O, U or D. Other
                        // characters, including lowercase accented ones, are uppercased and keep
                        // their own key, so "ân" keys as "Â".
                        switch (ch) {
                            case 'Â':
                                buffList.add(String.valueOf('A'));
                                break;
                            case 'Ă':
                                buffList.add(String.valueOf('A'));
                                break;
                            case 'Ê':
                                buffList.add(String.valueOf('E'));
                                break;
                            case 'Ô':
                                buffList.add(String.valueOf('O'));
                                break;
                            case 'Ơ':
                                buffList.add(String.valueOf('O'));
                                break;
                            case 'Ư':
                                buffList.add(String.valueOf('U'));
                                break;
                            case 'Đ':
                                buffList.add(String.valueOf('D'));
                                break;
                            default:
                                buffList.add(String.valueOf(ch).toUpperCase());
                                break;
                        }
                    } else {
                        buffList.add(String.valueOf('#'));
                    }
                }
            }
            // Builds keys the same way as the Name branch, applied to the company field.
            if (sortType == SortType.Company && list != null && list.size() > 0) {
                Collections.sort(list, (o1, o2) -> compareByCompany(o1, o2));
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getCompany() != null && !list.get(i).getCompany().isEmpty()) {
                        char ch = list.get(i).getCompany().trim().charAt(0);
                        switch (ch) {
                            case 'Â':
                                buffList.add(String.valueOf('A'));
                                break;
                            case 'Ă':
                                buffList.add(String.valueOf('A'));
                                break;
                            case 'Ê':
                                buffList.add(String.valueOf('E'));
                                break;
                            case 'Ô':
                                buffList.add(String.valueOf('O'));
                                break;
                            case 'Ơ':
                                buffList.add(String.valueOf('O'));
                                break;
                            case 'Ư':
                                buffList.add(String.valueOf('U'));
                                break;
                            case 'Đ':
                                buffList.add(String.valueOf('D'));
                                break;
                            default:
                                buffList.add(String.valueOf(ch).toUpperCase());
                                break;
                        }
                    } else {
                        buffList.add(String.valueOf('#'));
                    }
                }
            }
            // Sorting before removeDuplicates makes the headers ascending by code unit. Keys ["B",
            // "A", "#", "A"] become ["#", "A", "B"], and an unfolded capital such as "Á" sorts
            // after "Z".
            Collections.sort(buffList);
            buffList = removeDuplicates(buffList);
            // For each header, the whole list is scanned and a contact is appended when its folded
            // first letter equals the header. The members therefore follow the descending sort
            // made above.
            for (int i = 0; i < buffList.size(); i++) {
                ContactRerult ev = new ContactGroup(buffList.get(i), "", "");
                ev.viewType = 1;
                returnList.add(ev);
                if (sortType == SortType.Name) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getfName() != null && !list.get(j).getfName().isEmpty()) {
                            char ch = list.get(j).getfName().trim().charAt(0);
                            switch (ch) {
                                case 'Â':
                                    if (buffList.get(i).equals("A")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ă':
                                    if (buffList.get(i).equals("A")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ê':
                                    if (buffList.get(i).equals("E")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ô':
                                    if (buffList.get(i).equals("O")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ơ':
                                    if (buffList.get(i).equals("O")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ư':
                                    if (buffList.get(i).equals("U")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Đ':
                                    if (buffList.get(i).equals("D")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                default:
                                    // Like the header key, the match reads the trimmed name.
                                    if (list.get(j).getfName().trim().toUpperCase().charAt(0) == buffList.get(i).charAt(0)) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                            }
                        } else {
                            // A contact without a first name is inserted at index 1, right after
                            // the first header, and the indexOf check stops later headers from
                            // inserting it again. Each insert at index 1 pushes the earlier ones
                            // down, so these contacts appear in reverse list order. Because "#"
                            // sorts before letters, that first header is normally the "#" one.
                            if (returnList.indexOf(list.get(j)) < 0)
                                returnList.add(1, list.get(j));
                        }
                    }
                }

                // Mirrors the Name pass on the company field, with the same index-1 placement for
                // contacts without a company.
                if (sortType == SortType.Company) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getCompany() != null && !list.get(j).getCompany().isEmpty()) {
                            char ch = list.get(j).getCompany().trim().charAt(0);
                            switch (ch) {
                                case 'Â':
                                    if (buffList.get(i).equals("A")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ă':
                                    if (buffList.get(i).equals("A")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ê':
                                    if (buffList.get(i).equals("E")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ô':
                                    if (buffList.get(i).equals("O")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ơ':
                                    if (buffList.get(i).equals("O")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Ư':
                                    if (buffList.get(i).equals("U")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                case 'Đ':
                                    if (buffList.get(i).equals("D")) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                                default:
                                    if (list.get(j).getCompany().trim().toUpperCase().charAt(0) == buffList.get(i).charAt(0)) {
                                        returnList.add(list.get(j));
                                    }
                                    break;
                            }
                        } else {
                            if (returnList.indexOf(list.get(j)) < 0)
                                returnList.add(1, list.get(j));
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception is reported through CommonUtils.handleException, and the rows built so
            // far are returned.
            CommonUtils.handleException(exception, "Homefragment SortForKey");
        }
        return returnList;
    }

    /**
     * Formats epoch milliseconds with a new SimpleDateFormat on each call, in the default locale.
     * A null time fails when it is unboxed for Date.
     */
    private static String formatTimestamp(Long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    // A missing first name or company sorts as an empty one.
    private static int compareByName(ContactRerult o1, ContactRerult o2) {

        // Comparing o2 to o1 sorts descending. String.compareTo is case-sensitive and compares
        // code units, so "anna" comes before "Binh" in this order.
        return Objects.toString(o2.getfName(), "").compareTo(Objects.toString(o1.getfName(), ""));
    }

    /**
     * Uses the same descending, case-sensitive order on the company field.
     */
    private static int compareByCompany(ContactRerult o1, ContactRerult o2) {
        return Objects.toString(o2.getCompany(), "").compareTo(Objects.toString(o1.getCompany(), ""));
    }


    /**
     * Reacts to the result code returned by the started screens and ignores the request code. A
     * null data intent skips all branches.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                // Result 1000 carries a contact, which is passed to the edit screen with request
                // code 1001; that screen's result also comes back here.
                case 1000:
                    ContactRerult contact = (ContactRerult) data.getSerializableExtra("contact");
                    Intent intent = new Intent(getActivity(), EditContactActivity.class);
                    intent.putExtra("contact", contact);
                    startActivityForResult(intent, 1001);
                    break;
                case 1002:
                    // Result 1002 either asks for a full reload or returns one contact, which is
                    // appended to contactList and redrawn under the current tab.
                    loadDataFlag = data.getBooleanExtra("isLoadData", false);
                    if (loadDataFlag) {
                        updateLoginView();
                        loadContacts();
                    } else {
                        ContactRerult contactRerult = (ContactRerult) data.getSerializableExtra("contact");
                        contactList.add(contactRerult);
                        updateLoginView();
                        displayContacts(contactList);
                    }
                    break;
                case 1003:
                    // Result 1003 only reloads when isLoadData is true.
                    loadDataFlag = data.getBooleanExtra("isLoadData", false);
                    if (loadDataFlag) {
                        updateLoginView();
                        loadContacts();
                    }
                    break;
                case 1004:
                    loadDataFlag = data.getBooleanExtra("isLoadData", false);
                    if (loadDataFlag) {
                        // Result 1004 empties the list and the adapter before reloading, so no
                        // earlier rows stay on screen while loadContacts runs.
                        contactList = new ArrayList<>();
                        adapter.setData(contactList);
                        adapter.notifyDataSetChanged();
                        updateLoginView();
                        loadContacts();
                    }
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The listeners are fields built when the fragment is constructed, so initViews can hand them
     * out. Each lambda forwards to a private method.
     */
    private View.OnClickListener dialogClickListener = (v) -> showInfoDialog(v);
    private View.OnClickListener loginClickListener = (v) -> openLogin(v);
    private View.OnClickListener searchToggleListener = (v) -> toggleSearch(v);
    private View.OnClickListener cameraClickListener = (v) -> openCamera(v);
    /**
     * The menu screen is also started with request code 1001, and its result is handled by result
     * code.
     */
    private View.OnClickListener menuClickListener = (v) -> {
        Intent intent = new Intent(getActivity(), MenuActivity.class);
        startActivityForResult(intent, 1001);
    };
    /**
     * Each tab listener sets selectorMode and the selector. It regroups contactList when search is
     * hidden, or redisplays the search result when search is open. A null or empty search result
     * leaves the current rows unchanged although the tab has moved.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private View.OnClickListener dayFilterListener = (v) -> {
        selectorMode = SortType.getValue(SortType.Day);
        tabLayout.setSelector(selectorMode);
        if (toolbar.searchLayout.getVisibility() == View.GONE) {
            byDayList = groupByDay(contactList);
            adapter.setData(byDayList);
            adapter.notifyDataSetChanged();
        } else {
            if (filteredList != null && filteredList.size() > 0) {
                displayContacts(filteredList);
            }
        }
    };

    /**
     * The company tab follows the same flow as the day tab, with company grouping.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private View.OnClickListener companyFilterListener = (v) -> {
        selectorMode = SortType.getValue(SortType.Company);
        tabLayout.setSelector(selectorMode);
        if (toolbar.searchLayout.getVisibility() == View.GONE) {
            byCompanyList = groupByKey(contactList, SortType.Company);
            adapter.setData(byCompanyList);
            adapter.notifyDataSetChanged();
        } else {
            if (filteredList != null && filteredList.size() > 0) {
                displayContacts(filteredList);
            }
        }
    };
    /**
     * The name tab follows the same flow as the day tab, with first-name grouping.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private View.OnClickListener nameFilterListener = (v) -> {
        selectorMode = SortType.getValue(SortType.Name);
        tabLayout.setSelector(selectorMode);
        if (toolbar.searchLayout.getVisibility() == View.GONE) {
            byNameList = groupByKey(contactList, SortType.Name);
            adapter.setData(byNameList);
            adapter.notifyDataSetChanged();
        } else {
            if (filteredList != null && filteredList.size() > 0) {
                displayContacts(filteredList);
            }
        }
    };


    /**
     * Exchanges the stored refresh token for new tokens through the refresh_token grant. Without a
     * stored refresh token, nothing is sent.
     */
    public void refreshAccessToken() {
        if (CommonUtils.isNullOrEmpty(preferences.getString("Auth.RefreshToken"))) return;
        ApiClient.getApiService().getNewTokent(
                preferences.getString("Auth.RefreshToken"),
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                "refresh_token")
                .enqueue(new Callback<TokentRerult>() {
                    @Override
                    public void onResponse(Call<TokentRerult> call, Response<TokentRerult> response) {
                        // Retrofit on Android runs these callbacks on the main thread, so the
                        // activity can be touched here. A body with an access token replaces both
                        // stored tokens.
                        if (response.body() != null) {
                            if (!CommonUtils.isNullOrEmpty(response.body().getAccessToken())) {
                                preferences.putString("Auth.AccessToken", response.body().getAccessToken());
                                preferences.putString("Auth.RefreshToken", response.body().getRefreshToken());
                            } else {
                                // An invalid_grant error clears both tokens and misaID, asks the
                                // user to log in again and recreates the activity, so the screen
                                // rebuilds without a token. A null body, or any other error,
                                // changes nothing.
                                if (response.body().getError().equals("invalid_grant")) {
                                    preferences.remove("Auth.AccessToken");
                                    preferences.remove("Auth.RefreshToken");
                                    preferences.remove("misaID");
                                    Toast.makeText(context, R.string.re_login, Toast.LENGTH_SHORT).show();
                                    getActivity().recreate();
                                }

                            }
                        }
                    }

                    // A network failure is ignored, and the stored tokens stay as they are.
                    @Override
                    public void onFailure(Call<TokentRerult> call, Throwable t) {
                    }
                });

    }

    /**
     * Opens the detail screen for a row with a non-empty bizcard id, passing the contact as a
     * serializable argument. Other rows ignore the click.
     */
    @Override
    public void onItemClick(ContactRerult data, int position) {

        if (data.getBizcardID() != null && !data.getBizcardID().isEmpty()) {
            clickedPosition = position - 1;
            Fragment fragment = ContactDetailFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", data);
            fragment.setArguments(bundle);
            replaceFragment(fragment, R.id.fl, false);
        }
    }


    /**
     * Fetches the server history and merges it into contactList and the database. doInBackground
     * only enqueues the Retrofit call and returns null at once. The work therefore runs later in
     * the callback, which Retrofit delivers on the main thread, and onPostExecute receives that
     * null and does nothing with it.
     */
    class LoadHistoryTask extends AsyncTask<Object, Void, ArrayList<ContactRerult>> {

        /**
         * True for pull-to-refresh, where the server list replaces the local one. False from
         * loadContacts, where the server list is merged with the rows that have an empty misaID.
         */
        private boolean forceReload;

        LoadHistoryTask(boolean forceReload) {
            this.forceReload = forceReload;
        }

        @Override
        protected ArrayList<ContactRerult> doInBackground(Object... objects) {
            APIService apiService = ApiClient.getApiService();
            apiService.getHistory().enqueue(new Callback<ContactHistory>() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onResponse(Call<ContactHistory> call, Response<ContactHistory> response) {

                    try {
                        // Only a non-empty history changes anything; an empty one leaves the list
                        // and the database untouched.
                        if (response.body() != null && response.body().getData().size() > 0) {
                            // Clearing loadData makes the next loadContacts read from the database
                            // instead of the server.
                            preferences.putBoolean("loadData", false);
                            ContactDao contactDao = new ContactDao(context);
                            ArrayList<ContactRerult> list = response.body().getData();
                            // On a forced reload the server list becomes the source of truth, and
                            // local rows for this misaID that are absent from it are deleted.
                            // Otherwise the server rows are added to the local rows without an
                            // account, in place of the local rows of the same cards.
                            if (forceReload)
                            {
                                contactList = list;
                                // Membership uses ContactRerult.equals, so a local row is kept
                                // only if the server list holds an equal contact.
                                for (ContactRerult contact : contactDao.getContactsByMisaId(preferences.getString("misaID")))
                                {
                                    if (contactList.indexOf(contact) < 0)
                                    {
                                        contactDao.deleteByBizcardId(contact.getBizcardID());
                                    }
                                }
                            }else
                            {
                                // removeAll drops local rows equal to server rows, and addAll
                                // appends the server rows. A card in both lists therefore shows
                                // only the server copy, placed at the end before grouping.
                                contactList = contactDao.getContactsByMisaId("");
                                contactList.removeAll(list);
                                contactList.addAll(list);
                            }
                            // Regroups under the current tab like displayContacts does, but leaves
                            // the layout visibilities as they are.
                            switch (SortType.fromValue(selectorMode)) {
                                case Day:
                                    adapter.setData(groupByDay(contactList));
                                    break;
                                case Company:
                                    adapter.setData(groupByKey(contactList, SortType.Company));
                                    break;
                                case Name:
                                    adapter.setData(groupByKey(contactList, SortType.Name));
                                    break;
                            }
                            contactRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // After the redraw, each server contact is stamped with the current
                            // misaID, stored if its bizcard id is new, and gets its image
                            // downloaded. The same objects sit in contactList, so the shown rows
                            // carry the misaID too.
                            for (ContactRerult contact : list) {
                                contact.setMisaID(PreferenceHelper.getInstance().getString("misaID"));
                                if (!contactDao.existsByBizcardId(contact.getBizcardID())) {
                                    contactDao.insertContact(contact);
                                }
                                new LoadImageTask(contact).execute();
                            }
                            // While logouted is not yet set, the local rows with an empty misaID
                            // are uploaded through SendFeedbackTask. Setting logouted right after
                            // keeps later loads from sending them again unless the flag is
                            // cleared.
                            if (!PreferenceHelper.getInstance().getBoolean("logouted")) {
                                new SendFeedbackTask(new ContactDao(context).getContactsByMisaId("")).execute();
                            }
                            PreferenceHelper.getInstance().putBoolean("logouted", true);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ContactHistory> call, Throwable t) {
                    // A failed request shows a toast and leaves the list as it was.
                    Toast.makeText(context, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
                }
            });

            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(ArrayList<ContactRerult> data) {
            super.onPostExecute(data);

        }
    }

    /**
     * Uploads the given contacts. Each one is stamped with the current misaID and updated in the
     * database on the background thread, then posted as a Feedback built from its fields.
     * Responses and failures are ignored.
     */
    class SendFeedbackTask extends AsyncTask<Object, Void, Void> {

        ArrayList<ContactRerult> contacts;

        public SendFeedbackTask(ArrayList<ContactRerult> contacts) {
            this.contacts = contacts;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            APIService apiService = ApiClient.getApiService();
            // An empty list returns before any database or network work.
            if (contacts != null && contacts.size() == 0) return null;
            ContactDao contactDao = new ContactDao(context);
            for (ContactRerult contact : contacts) {
                contact.setMisaID(PreferenceHelper.getInstance().getString("misaID"));
                contactDao.updateContact(contact);
                // The Feedback takes the card id, then the contact fields in this order, and the
                // split names last. Its misaID is set separately below.
                Feedback feedback = new Feedback(contact.getBizcardID(),
                        contact.getAddress(),
                        contact.getCompany(),
                        contact.getEmail(),
                        contact.getName(),
                        contact.getMobile(),
                        contact.getFax(),
                        contact.getTel(),
                        contact.getPosition(),
                        contact.getWebsite(),
                        contact.getNote(),
                        contact.getfName(),
                        contact.getlName());
                feedback.setMisaID(contact.getMisaID());
                apiService.feedBackCard(new FeedbackRequest(feedback)).enqueue(new Callback<FeedbackResponse>() {
                    @Override
                    public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                    }
                });
            }
            return null;
        }
    }

    /**
     * Downloads one contact's card image into a folder on external storage. It records the file
     * path on the contact, on its database row and on the matching list rows.
     */
    class LoadImageTask extends AsyncTask<Object, Void, ContactRerult> {

        ContactRerult contact;

        public LoadImageTask(ContactRerult contactRerult) {
            this.contact = contactRerult;
        }

        @Override
        protected ContactRerult doInBackground(Object... objects) {
            APIService apiService = ApiClient.getApiService();
            Call<ResponseBody> callUrlImg = apiService.getImage(contact.getImgPath());
            // The .myimages folder is created when it is missing.
            File pictureFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".myimages");
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }
            // The file name is the bizcard id plus .jpg, so a second download for the same card
            // overwrites the first.
            String downloadPath = pictureFile.getPath() + "/" + contact.getBizcardID() + ".jpg";
            File fileDownload = new File(downloadPath);
            // The download is enqueued, so this method returns before the file is written.
            callUrlImg.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The whole body is read into memory and written in one call.
                    // Try-with-resources closes the stream, and any error, including a null body,
                    // goes to the catch.
                    try (FileOutputStream fos = new FileOutputStream(fileDownload)) {
                        fos.write(response.body().bytes());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CommonUtils.handleException(ex, "LoadImage - Onresponse");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
            // The path is set right away, not after the download, so the database and the rows
            // receive it whether or not the download succeeds.
            contact.setImageCard(fileDownload.getPath());
            return contact;
        }

        /**
         * Runs on the main thread with the contact from doInBackground. It stores the new path and
         * rebinds the rows that show this contact.
         */
        @Override
        protected void onPostExecute(ContactRerult contactRerult) {
            super.onPostExecute(contactRerult);
            ContactDao contactDao = new ContactDao(context);
            contactDao.updateContact(contactRerult);
            // The row is looked up in the grouped list the adapter shows, headers included.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Matching uses ContactRerult.equals, so every equal row is refreshed.
                if (contactRerult.equals(adapter.getItem(i))) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
