/*
 * Shows a leaderboard in three pager tabs (opponents, country and global), filtered by a type
 * spinner and a month spinner. Each tab click, swipe, spinner change or country pick builds three
 * query parameters and calls HTTPApi.leaderboards, and the result fills the current tab's fragment
 * through a ListBaseAdapter. That adapter holds player rows, ad rows and a trailing loading row
 * whose binding pulls the next page. The shared field selectedTabValue decides which fragment gets
 * results and which scope string is sent, so it must be set before a request starts. MyAdapter
 * must hold all three fragments before the first tab selection, since onTabChanged reads them.
 */
package content;

import Api.HTTPApi;
import Api.HTTPApiListener;

import DataModel.CountryItem;
import DataModel.LeaderboardItem;
import DataModel.MSUser;
import DataModel.MonthItem;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdNative;
import ads.AmrAdView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import holder.LeaderBoardHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.Statics;

public class LeaderboardActivity extends Layout {

    /**
     * The type spinner's position is used directly as an index here, so spinner entry i maps to
     * string i; for example position 2 sends "match_score".
     */
    private static ArrayList<String> tab1ArrList = new ArrayList<String>(Arrays.asList("xp", "total_won", "match_score", "match_xp", "challenge_xp", "live_xp"));
    private Spinner mTypeSpinner;
    private Spinner mMonthSpinner;
    private ArrayList<MonthItem> mMonthList;
    private ViewPager mViewPager;
    private MyAdapter mPageAdapter;
    private TextView mTab1;
    private TextView mTab2Text;
    private TextView mTab3;
    private ImageView countryFlag;
    private LinearLayout mTabCountry;
    /**
     * Request code passed to startActivityForResult for the country picker and matched again in
     * onActivityResult.
     */
    private final int COUNTRY_SELECTED = 1;
    /**
     * Index of the last page fetched. requestLeaderboard resets it to 0, loadMoreData recomputes
     * it from the row count, and isMoreDataAvailable uses it.
     */
    private int page = 0;
    /**
     * Stays -2 until onCreate calls getTabSelected(0). After that it is 0, 1 or 2 and indexes both
     * the fragments and the scope parameter.
     */
    private int selectedTabValue = -2;
    private CountryItem selectedCountry;
    private int mSelectedTypeIndex;
    private int mSelectedMonthIndex;
    /**
     * Set while a page request is in flight, so rebinding the loading row does not start a second
     * request.
     */
    private boolean isLoading = false;
    /**
     * Filled in requestLeaderboard and reused by loadMoreData and by row binding to highlight the
     * player's own entry.
     */
    private String mPlayerId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmed pick replaces the country, refreshes the tab label and flag, clears each
        // fragment's own entry and forces a fresh request for the current tab.
        if (requestCode == COUNTRY_SELECTED && resultCode == RESULT_OK) {
            selectedCountry = new CountryItem(data.getStringExtra("CODE"), data.getStringExtra("NAME"));
            setCountryView();
            invalidateFragments();
            infoChanged(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        getActionBar().show();
        setTopTitle(getString(R.string.leaderboard));

        this.showTab();

        releaseDrawer();

        // A registered user with a loaded profile starts on the profile's country; otherwise
        // setCountryView later falls back to the device locale's country.
        if (MSUser.getInstance().IsRegistered() && Statics.MyProfileViewModel.ProfileLoaded)
            selectedCountry = Statics.GetCountry(this, Statics.MyProfileViewModel.mAccount.Country);

        setSpinners();
        setTabs();

        mViewPager = (ViewPager) findViewById(R.id.pager);

        // Both listeners stop the enclosing ScrollView from intercepting touches so horizontal
        // swipes reach the pager; returning false still lets the pager handle the event.
        final ScrollView scrollView = (ScrollView) findViewById(prinerel.sdk.R.id.scrollView);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // setOnPageChangeListener and addOnPageChangeListener register separate listeners, and
        // both receive page callbacks.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step with swipes; getTabSelected also rewrites
                // selectedTabValue to the new page index.
                setTabSelected(getTabSelected(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mPageAdapter = new MyAdapter(getSupportFragmentManager());

        // Add fragments
        for (int i = 0; i < 3; i++) {
            LeaderBoardFragment frgmnt = new LeaderBoardFragment();
            mPageAdapter.addFragment(frgmnt, i);
        }

        mViewPager.setAdapter(mPageAdapter);
        // Moves selectedTabValue from -2 to 0 and runs onTabChanged, which requests data unless
        // the first fragment reports it already shows the current parameters.
        setTabSelected(getTabSelected(0));


    }

    private void setTabs() {
        mTab1 = (TextView) findViewById(R.id.textView14);
        mTab2Text = (TextView) findViewById(R.id.textView15);
        countryFlag = (ImageView) findViewById(R.id.imageView3);
        mTabCountry = (LinearLayout) findViewById(R.id.lyt_country_tab);

        mTab3 = (TextView) findViewById(R.id.textView16);

        setCountryView();

        ((ViewGroup) mTab2Text.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the country label while the country tab is already selected opens the
                // picker; otherwise the tap only switches to that tab.
                if (mTabCountry.isSelected()) {
                    Intent intent = new Intent(LeaderboardActivity.this, CountrySelectorActivity.class);
                    startActivityForResult(intent, COUNTRY_SELECTED);
                } else {
                    selectedTabValue = 1;
                    // selectedTabValue is written first so getTabSelection returns the target
                    // index for both the page change and the tab highlight.
                    mViewPager.setCurrentItem(getTabSelection());
                    setTabSelected(mTabCountry);
                }

            }
        });

        // Tapping the flag container only switches tabs and never opens the picker.
        mTabCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabValue = 1;
                mViewPager.setCurrentItem(getTabSelection());
                setTabSelected(mTabCountry);
            }
        });

        mTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabValue = 2;
                mViewPager.setCurrentItem(getTabSelection());
                setTabSelected(mTab3);
            }
        });

        mTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabValue = 0;
                mViewPager.setCurrentItem(getTabSelection());
                setTabSelected(mTab1);
            }
        });

    }

    /**
     * Has a side effect: it stores pos in selectedTabValue. An unknown pos highlights the first
     * tab but keeps the raw value.
     */
    private View getTabSelected(int pos) {
        selectedTabValue = pos;
        View selectedTab;
        switch (pos) {
            case 0:
                selectedTab = mTab1;
                break;
            case 1:
                selectedTab = mTabCountry;
                break;
            case 2:
                selectedTab = mTab3;
                break;
            default:
                selectedTab = mTab1;
                break;
        }
        return selectedTab;
    }

    /**
     * All three tabs are cleared before one is marked, so exactly the passed view ends up
     * selected; onTabChanged runs on every call.
     */
    private void setTabSelected(View view) {
        mTab1.setSelected(false);
        mTab3.setSelected(false);
        mTabCountry.setSelected(false);
        view.setSelected(true);
        onTabChanged();
    }

    /**
     * Compares the parameters recorded on the fragment by a past successful request with the
     * current ones. For example, returning to the global tab with the same type and month sends no
     * request if that fragment was already shown.
     */
    private void onTabChanged() {
        LeaderBoardFragment frgmnt = (LeaderBoardFragment) mPageAdapter.getItem(getTabSelection());
        frgmnt.updateTabImage(getTabSelection());
        String[] arr = frgmnt.getTabParams();

        if (!frgmnt.hasAlreadyShown() || !getTab1Param().equals(arr[0]) ||
                !getTab2Param().equals(arr[1]) || !getTab3Param().equals(arr[2]))
            requestLeaderboard();
    }

    /**
     * A request happens only when forceRequest is true; every caller here passes true.
     */
    private void infoChanged(boolean forceRequest) {
        int tab2Selection = getTabSelection();

        LeaderBoardFragment item = (LeaderBoardFragment) mPageAdapter.getItem(tab2Selection);

        if (forceRequest)
            requestLeaderboard();
    }

    /**
     * Does nothing before setTabs has found mTab2Text. The label shows the country code, and the
     * flag bitmap is looked up by the lowercased code.
     */
    private void setCountryView() {
        if (mTab2Text != null) {
            if (selectedCountry == null) {
                selectedCountry = Statics.GetCountry(this, Locale.getDefault().getCountry());
            }
            mTab2Text.setText(selectedCountry.Code);
            countryFlag.setImageBitmap(Statics.GetImageBitmap(countryFlag.getContext(), selectedCountry.Code.toLowerCase()));
        }
    }

    private int getTabSelection() {
        return selectedTabValue;
    }

    /**
     * Runs on every filter change so no fragment keeps an own-entry value from the previous
     * filter.
     */
    private void invalidateFragments() {
        for (int i = 0; i < mPageAdapter.getCount(); i++) {
            ((LeaderBoardFragment) mPageAdapter.getItem(i)).setMyself(null);
        }
    }

    private void setSpinners() {
        mTypeSpinner = (Spinner) findViewById(R.id.spinner1);
        mMonthSpinner = (Spinner) findViewById(R.id.spinner2);

        ArrayAdapter<CharSequence> typeSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.leaderboard_tab, R.layout.leaderboard_spinner_item);

        typeSpinnerAdapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        mTypeSpinner.setAdapter(typeSpinnerAdapter);

        mMonthList = MSHelper.getMonths(getResources());

        ArrayAdapter monthSpinnerAdapter = new ArrayAdapter<MonthItem>(this, R.layout.leaderboard_spinner_item, mMonthList);
        monthSpinnerAdapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        mMonthSpinner.setAdapter(monthSpinnerAdapter);

        mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Compared with the stored index, so the spinner's first automatic selection of
                // position 0 matches the default 0 and sends no request.
                if (position != mSelectedMonthIndex) {
                    mSelectedMonthIndex = position;
                    invalidateFragments();
                    infoChanged(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                if (position != mSelectedTypeIndex) {
                    mSelectedTypeIndex = position;
                    invalidateFragments();
                    infoChanged(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });


    }

    /**
     * Starts a first-page query for the current tab. page is reset to 0 so the paging maths in
     * isMoreDataAvailable starts over, and requestedTab is captured so a slow reply cannot fill a
     * tab the user has left.
     */
    private void requestLeaderboard() {
        showLoading(true);
        page = 0;
        sendEvent(getString(R.string.event_leader_board_opened_with_params, getTab1Param(), getTab2Param(), getTab3Param()));
        mPlayerId = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null ? Statics.MyProfileViewModel.mDPPlayerInfo.Id : "";
        final int requestedTab = getTabSelection();
        HTTPApi.getInstance().leaderboards(getTab1Param(), getTab2Param(), getTab3Param(), mPlayerId, 0, new HTTPApiListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object value) {

                ArrayList<LeaderboardItem> list = (ArrayList<LeaderboardItem>) value;

                // If the tab changed while the request was in flight, the result is dropped and
                // only the spinner is hidden.
                if (requestedTab != getTabSelection()) {
                    showLoading(false);
                    return;
                }

                // A null or empty list goes to setData(null), which clears the rows and shows the
                // fragment's message.
                if (list != null && list.size() > 0) {
                    setData(list);
                } else {
                    setData(null);
                }
                showLoading(false);
                // Parameters are recorded on the pager's current fragment so onTabChanged can skip
                // identical repeats later.
                LeaderBoardFragment frgmnt = (LeaderBoardFragment) mPageAdapter.getItem(mViewPager.getCurrentItem());
                frgmnt.setTabParam(getTab1Param(), getTab2Param(), getTab3Param());
            }

            @Override
            public void failure(String message) {
                // Failure work goes through getHandler() and targets the fragment of the tab that
                // made the request.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LeaderBoardFragment frgmnt = (LeaderBoardFragment) mPageAdapter.getItem(requestedTab);
                        frgmnt.showMessage();
                        showLoading(false);
                    }
                });

            }
        });
    }

    /**
     * page is derived from the row count, which includes ad rows and the loading row. For example,
     * 20 player rows plus one ad plus the loading row gives 22 / 20 = 1, so page 1 is requested.
     */
    private void loadMoreData() {
        isLoading = true;
        final LeaderBoardFragment fragment = ((LeaderBoardFragment) mPageAdapter.getItem(getTabSelection()));
        final ListBaseAdapter listAdapter = fragment.getAdapter();
        if (listAdapter != null) {
            page = listAdapter.getCount() / 20;

            HTTPApi.getInstance().leaderboards(getTab1Param(), getTab2Param(), getTab3Param(), mPlayerId,
                    page, new HTTPApiListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void success(Object value) {
                    // Removes the trailing loading row (type 4) before new rows are appended; it
                    // is added back below only if more data may follow.
                    if (listAdapter.getItemViewType(listAdapter.getCount() - 1) == 4) {
                        listAdapter.removeItem(listAdapter.getCount() - 1);
                    }
                    isLoading = false;
                    ArrayList<LeaderboardItem> data = (ArrayList<LeaderboardItem>)value;
                    if (data != null && data.size() > 0) {
                        boolean meAdded = false;
                        for (int i = 0; i < data.size(); i++) {
                            LeaderboardItem item = data.get(i);
                            // Type 0 entries become player rows; a Type 1 entry is the player's
                            // own entry and goes into the fragment header instead of the list.
                            if (item.Type == 0)
                                listAdapter.addItem(data.get(i), 0);
                            else if (item.Type == 1) {
                                meAdded = true;
                                fragment.setHeader(item);
                            }
                            /* Insert an ad at a page-dependent position */
                            if (Statics.showAds()) {

                                // Evaluated as 20 - ((page * 5) % 20). Page 1 gives 15 and page 2
                                // gives 10. Page 4 gives 20, which a reply of at most 20 items
                                // never reaches, so that page gets no ad.
                                int offset = 20 - page * 5 % 20;
                                if (offset == i) {
                                    listAdapter.addItem(new AdNative(LeaderboardActivity.this, "46673",
                                            2, "", new PrineRelViewListener() {
                                        @Override
                                        public void onLoad(String s, int i) {
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }), 3);
                                }

                            }
                        }
                        // The header is cleared when this page has no Type 1 entry.
                        if (!meAdded)
                            fragment.setHeader(null);
                        // Another loading row is added only when the row count reaches (page + 1)
                        // * 20.
                        if (isMoreDataAvailable(listAdapter))
                            listAdapter.addItem(null, 4);
                    } else {
                        fragment.setHeader(null);
                    }

                }

                @Override
                public void failure(String message) {
                    isLoading = false;
                    fragment.showMessage();
                    showLoading(false);
                }
            });

        }
    }

    /**
     * Row types are 0 for players, 3 for ads and 4 for loading. Binding a type 4 row is what
     * triggers loadMoreData, so scrolling to the end pulls the next page.
     */
    private ListBaseAdapter createAdapter(){
        final ListBaseAdapter adapter = new ListBaseAdapter();
        adapter.setListener(new ListBaseAdapterListener() {

            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {
                View retval = null;
                int type = adapter.getItemViewType(position);
                Object data = adapter.getItem(position);
                // Only types 0 and 4 are inflated here; an ad row is inflated inside its own case
                // below when there is no view to reuse.
                if (convertView == null) {
                    switch (type) {
                        case 0:
                            retval = getLayoutInflater().inflate(R.layout.row_leaderboard_player, null);
                            retval.setTag(new LeaderBoardHolder.PlayerHolder(retval));
                            break;
                        case 4:
                            retval = getLayoutInflater().inflate(R.layout.row_loading_more, null);
                            break;
                    }
                } else
                    retval = convertView;

                switch (type) {
                    case 0:
                        LeaderboardItem item = (LeaderboardItem) data;
                        LeaderBoardHolder.PlayerHolder playerHolder = (LeaderBoardHolder.PlayerHolder) retval.getTag();
                        playerHolder.setData(item, getResources());
                        // The player's own row gets a distinct background when its Id equals
                        // mPlayerId.
                        playerHolder.layout.setBackgroundResource(item.Id.equals(mPlayerId) ? R.color.leaderboard_me_bg : R.color.row_bg);
                        break;
                    case 3:
                        AdNative adItem = (AdNative) adapter.getItem(position);
                        if (convertView == null) {
                            retval = getLayoutInflater().inflate(R.layout.row_amr_ad, null);
                            retval.setTag(new AmrAdView(retval));
                        }

                        AmrAdView adHolder = (AmrAdView) retval.getTag();
                        adHolder.setData(adItem.getView(position));

                        break;
                    case 4:
                        // isLoading keeps repeated bindings of the same loading row from sending
                        // parallel requests.
                        if (!isLoading)
                            loadMoreData();
                        break;
                }

                return retval;
            }
        });
        return adapter;
    }

    /**
     * Reuses the fragment's adapter when it has one, otherwise creates one, then clears it and
     * refills it from the first page; the header is cleared first and set again only if a Type 1
     * entry arrives.
     */
    private void setData(ArrayList<LeaderboardItem> data) {

        LeaderBoardFragment fragment = ((LeaderBoardFragment) mPageAdapter.getItem(getTabSelection()));
        ListBaseAdapter listAdapter;
        if (fragment.getAdapter() == null) {
            listAdapter = createAdapter();
        } else {
            listAdapter = fragment.getAdapter();
        }

        fragment.setHeader(null);

        if (data == null) {
            listAdapter.removeAll();
            fragment.showMessage();
            fragment.setAdapter(listAdapter);
        } else {
            fragment.hideMessage();
            listAdapter.removeAll();
            for (int i = 0; i < data.size(); i++) {
                LeaderboardItem item = data.get(i);
                if (item.Type == 0)
                    listAdapter.addItem(item, 0);
                else if (item.Type == 1)
                    fragment.setHeader(item);
                /* Insert ads after the 5th and 20th entries */
                if (Statics.showAds()) {
                    // i counts every item in the reply, Type 1 entries included. The ad is
                    // appended right after the row for data index 5, or index 20, if that item was
                    // a player.
                    if (i == 5 || i == 20) {
                        final ListBaseAdapter adapter = listAdapter;
                        listAdapter.addItem(new AdNative(this, "46673", 2, "",
                                new PrineRelViewListener() {
                            @Override
                            public void onLoad(String s, int i) {
                                adapter.notifyDataSetChanged();
                            }
                        }), 3);
                    }
                }
            }
            // page is 0 here, so the loading row is added when there are at least 20 rows; for
            // example, 19 players plus one ad row gives 20 and qualifies.
            if (isMoreDataAvailable(listAdapter))
                listAdapter.addItem(null, 4);

            fragment.setAdapter(listAdapter);
        }
    }

    /**
     * Returns false for a null or empty adapter. Otherwise it checks for at least (page + 1) * 20
     * rows, a count that includes ad rows and any loading row.
     */
    private boolean isMoreDataAvailable(ListBaseAdapter listAdapter) {
        if (listAdapter == null || listAdapter.getCount() == 0)
            return false;

        int requiredCount = (page + 1) * 20;
        return listAdapter.getCount() >= requiredCount;
    }

    public String getTab1Param() {
        return tab1ArrList.get(mSelectedTypeIndex);
    }

    /**
     * Tab 2 sends "global" and tab 0 sends "opponents". Any other value, the country tab or the
     * initial -2, sends the selected country's code.
     */
    private String getTab2Param() {
        String tab2Param;
        if (getTabSelection() == 2)
            tab2Param = "global";
        else if (getTabSelection() == 0)
            tab2Param = "opponents";
        else
            tab2Param = selectedCountry.Code;
        return tab2Param;
    }

    /**
     * The month spinner's position indexes the list from MSHelper.getMonths, and that month's ID
     * is sent.
     */
    public String getTab3Param() {
        return mMonthList.get(mSelectedMonthIndex).ID;
    }


    /**
     * A simple pager adapter that holds 3 LeaderBoardFragment objects, in
     * sequence.
     */
    public static class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the three fragments by position. getItem returns these cached instances instead of
         * building new ones, so the array must be filled before the pager asks for items.
         */
        private LeaderBoardFragment[] DATA = new LeaderBoardFragment[3];

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stores the instance the fragment manager actually attaches, which can differ from
            // the one passed to addFragment, so later getItem calls reach the visible fragment.
            Object fragment = super.instantiateItem(container, position);
            DATA[position] = (LeaderBoardFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return DATA[position];
        }

        public void addFragment(LeaderBoardFragment fragment, int i) {
            DATA[i] = fragment;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the menu contains action_chat; findItem would return null otherwise.
        menu.findItem(R.id.action_chat).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

}
