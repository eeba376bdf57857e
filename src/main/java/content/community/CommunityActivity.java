/*
 * Shows a paged, searchable list of community players in a two-column RecyclerView, filling a
 * shared responseList that CommunityAdapter draws. Loads start from onCreate, pull-to-refresh, the
 * search box, the grid/list toggle and the scroll listener, and every callback ends in setData.
 * Apart from the first load and scroll-driven loads, each trigger first resets paging through
 * clearLocalData and then calls requestCommunity or searchRequest. Paging state is split between
 * the loading, previousTotal and searchPage fields and the shared
 * Statics.CommunityCriteria.PageIndex, which the scroll listener advances only after the item
 * count has grown. When the criteria Type is 2, Facebook friend IDs are fetched once, cached in
 * Statics.FacebookFriends and sent with the community request.
 */
package content.community;

import Api.HTTPApi;
import Api.HTTPApiListener;

import DataModel.FacebookFriend;
import DataModel.MSUser;
import DataModel.PlayerInfo;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdNative;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.ccgames.wordsearch.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import content.ProfileActivity;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

import wordsearch.Layout;
import wordsearch.Statics;

public class CommunityActivity extends Layout {
    /**
     * Snapshot of the layout manager's item count, child count and first visible position,
     * refreshed on each downward scroll to decide whether to load more.
     */
    private int totalItemCount = 0;
    private int visibleItemCount = 1;
    private int pastVisiblesItems = 0;
    /**
     * True from the moment a request is sent until the scroll listener sees the item count grow
     * past previousTotal; while true, no further page is requested.
     */
    private boolean loading = false;
    /**
     * IDs of players already placed in responseList, used by setData to drop duplicates across
     * pages; emptied on every reset.
     */
    private HashSet<String> IDS = new HashSet<String>();
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private CommunityAdapter mAdapter;
    /**
     * Shared by reference with CommunityAdapter and mixes PlayerInfo rows with AdNative entries,
     * so any change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<Object> responseList = new ArrayList<Object>();
    private MenuItem mGridAction;
    private MenuItem mListAction;
    private EditText searchBar;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Item count recorded when the last page was accepted; a larger count on a later scroll means
     * a new page has arrived.
     */
    private int previousTotal = 0;
    private int pageSearch = 0;
    /**
     * Current search box text; when non-empty, scroll paging goes to searchRequest instead of
     * requestCommunity.
     */
    String searchText = "";
    /**
     * Page index sent to the search API, set to 0 on each text change and raised alongside
     * PageIndex when a search page arrives.
     */
    private int searchPage;

    /**
     * Set by clearLocalData; it makes the next setData empty the list before adding, blocks scroll
     * paging until then, and lets an empty result reach setData so the list can end up empty.
     */
    private boolean isRefreshing;

    /**
     * Destroys every native ad still held in the list so their resources are released, then drops
     * view references; setData checks mRecyclerView for null to ignore replies that arrive after
     * this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(responseList!=null && responseList.size()>0) {
            for (int i = 0; i < responseList.size(); i++) {
                if (responseList.get(i) instanceof AdNative) {
                    ((AdNative) responseList.get(i)).destroy();
                }
            }
        }
        mGridLayoutManager = null;
        mAdapter = null;
        if (mRecyclerView != null) mRecyclerView.removeAllViews();
        mRecyclerView = null;
        searchBar = null;
        mGridAction = null;
        mListAction = null;
        swipeLayout = null;
    }

    /**
     * Builds the screen, wires refresh, search and scroll paging, then loads page 0 of the
     * community list with the loading indicator shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        showFilterButton();
        addInvisibleItem();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh always reloads the community list from page 0, even while search text is
        // present.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearLocalData();
                requestCommunity();
            }
        });

        showTab();
        setTop();
        setTopTitle(getString(R.string.community));

        releaseDrawer();
        showLoading(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new CommunityAdapter(responseList);
        // Two spans: grid players take one column each, while list rows and ads take both, through
        // the span lookup installed in setData.
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls page, and not while a reset is waiting for setData to
                // clear the list.
                if (dy > 0 && !isRefreshing) {
                    totalItemCount = mGridLayoutManager.getItemCount();
                    visibleItemCount = mGridLayoutManager.getChildCount();
                    pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();


                    // Example: with previousTotal 20 and a request pending, setData adds 20 rows;
                    // the next scroll sees 40 > 20, so loading clears, previousTotal becomes 40
                    // and PageIndex moves to the next page.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            Statics.CommunityCriteria.PageIndex++;
                            if (searchText.length() > 0) searchPage++;
                        }
                    }
                    // Loads more when five or fewer rows remain below the visible ones; for
                    // example, total 40, visible 8, first visible 27 gives 32 <= 32, which
                    // triggers the request.
                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (pastVisiblesItems + 5)) {
                        if (searchText.length() > 0) {
                            searchRequest();
                        } else {
                            requestCommunity();
                        }
                    }
                }
            }
        });

        // PageIndex lives in shared static criteria and can hold a value from an earlier screen,
        // so it is reset before the first request.
        Statics.CommunityCriteria.PageIndex = 0;
        previousTotal = 0;
        requestCommunity();
    }

    /**
     * Every edit of the search box resets paging and reloads from page 0, searching when the text
     * is non-empty and otherwise loading the community list.
     */
    private void setTop() {
        searchBar = (EditText) findViewById(R.id.editTextSearch);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Statics.log("EDIT", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {

                searchText = searchBar.getText().toString();
                searchPage = 0;
                Statics.log("EDIT", "afterTextChanged " + searchText);
                clearLocalData();
                if (searchText.length() > 0) {
                    searchRequest();
                } else {
                    requestCommunity();
                }
            }
        });
    }

    /**
     * Keeps the grid and list menu items so changeDisplayAction can toggle them; the chat action
     * is always shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        mGridAction = menu.findItem(R.id.action_grid_display);
        mListAction = menu.findItem(R.id.action_list_display);

        menu.findItem(R.id.action_chat).setVisible(true);
        changeDisplayAction();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows only the action that switches to the other mode; for example, IsGrid true leaves just
     * the list action visible, and both are hidden while the drawer is opening.
     */
    private void changeDisplayAction() {
        if (isDrawerOpening()) {
            mGridAction.setVisible(false);
            mListAction.setVisible(false);

            return;
        }

        if (Statics.CommunityCriteria.IsGrid) {
            mGridAction.setVisible(false);
            mListAction.setVisible(true);
        } else {
            mGridAction.setVisible(true);
            mListAction.setVisible(false);
        }

    }

    /**
     * Flips the shared IsGrid flag that CommunityAdapter reads in getItemViewType, then reloads
     * from page 0 so rows and ads are rebuilt for the new mode.
     */
    private void onDisplayIconPressed() {
        Statics.CommunityCriteria.IsGrid = !Statics.CommunityCriteria.IsGrid;

        changeDisplayAction();
        clearLocalData();
        requestCommunity();
    }

    /**
     * Leaves responseList untouched; isRefreshing makes the next setData clear it, so the old rows
     * stay visible until new data arrives. searchPage is not reset here.
     */
    private void clearLocalData() {
        previousTotal = 0;
        loading = false;
        isRefreshing = true;
        IDS.clear();
        Statics.CommunityCriteria.PageIndex = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_grid_display) {
            mGridAction = item;
            onDisplayIconPressed();
        } else if (item.getItemId() == R.id.action_list_display) {
            mListAction = item;
            onDisplayIconPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Type 2 needs the friend ID list; a cached list is reused, otherwise it is fetched from the
     * Graph API first.
     */
    private void requestCommunity() {
        loading = true;
        if (Statics.CommunityCriteria.Type == 2) {

            if (Statics.FacebookFriends != null) {
                requestCommunityWithFriends(Statics.FacebookFriends);
            } else {
                getFacebookFriendsFirstThenRequest();
            }
        } else {
            requestCommunityWithFriends(null);
        }
    }

    /**
     * Requests the page searchPage of results for searchText on behalf of the current user.
     */
    private void searchRequest() {
        loading = true;
        HTTPApi.getInstance().searchCommunity(searchText, MSUser.getInstance().UserId, searchPage, new HTTPApiListener() {
            @Override
            public void success(Object value) {

                ArrayList<PlayerInfo> list = (ArrayList<PlayerInfo>) value;
                setData(list);

            }

            @Override
            public void failure(String errorCode) {
                // On failure, clears loading, hides the indicator and passes an empty list, so a
                // pending reset still empties the list.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        showLoading(false);
                        setData(new ArrayList<PlayerInfo>());
                    }
                });
            }
        });
    }

    /**
     * Fetches up to 5000 friends and caches their IDs; on a Graph error or a JSON parse failure it
     * requests without friends, and if nothing was cached the next Type 2 request tries again.
     */
    private void getFacebookFriendsFirstThenRequest() {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                try {
                    if (response.getError() == null) {
                        Statics.FacebookFriends = new ArrayList<String>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FacebookFriend friend = new FacebookFriend(jsonArray.getJSONObject(i));

                                Statics.FacebookFriends.add(friend.FACEBOOK_ID);
                            }
                        }

                        requestCommunityWithFriends(Statics.FacebookFriends);
                    } else {
                        requestCommunityWithFriends(null);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    requestCommunityWithFriends(null);
                }
            }
        });

        Bundle params = new Bundle();
        params.putString("limit", "5000");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Sends the shared criteria, which carry the page index, mode and type, along with the friend
     * IDs or null.
     */
    private void requestCommunityWithFriends(ArrayList<String> list) {

        HTTPApi.getInstance().getCommunityWithFriends(Statics.CommunityCriteria, list, new HTTPApiListener() {
            @Override
            public void success(Object value) {
                ArrayList<PlayerInfo> array = (ArrayList<PlayerInfo>) value;

                // An empty page is ignored unless a reset is pending, so loading stays true and
                // the total never grows; paging then stops until the next reset.
                if (array.size() > 0 || isRefreshing) {
                    setData(array);
                }
                showLoading(false);
            }

            @Override
            public void failure(String errorCode) {
                // A failure only hides the indicator; loading stays true, so scrolling requests no
                // more pages until a reset.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Appends a page of players to responseList, after an optional clear, skipping the user's own
     * profile and repeated IDs and interleaving native ads. On page 0 it also attaches the
     * adapter, span sizes and click handling.
     */
    private void setData(ArrayList<PlayerInfo> array) {
        if (mRecyclerView == null) return;

        // A pending reset destroys the old ads and empties the list here, just before the new page
        // is added.
        if (isRefreshing) {
            for (int i = 0; i < responseList.size(); i++) {
                if (responseList.get(i) instanceof AdNative) {
                    ((AdNative) responseList.get(i)).destroy();
                }
            }
            responseList.clear();
            isRefreshing = false;
        }

        // Counts only players added in this call, so the ad pattern restarts on each page.
        int count = 0;
        for (int i = 0; i < array.size(); i++) {
            if (Statics.MyProfileViewModel != null) {
                if (Statics.MyProfileViewModel.mDPPlayerInfo != null)
                    if (Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(array.get(i).Id))
                        continue;
            }

            // Caps the duplicate filter at 512 IDs; once it is exceeded the set restarts, so older
            // duplicates can appear again.
            if (IDS.size() > 512) IDS.clear();
            if (!IDS.contains(array.get(i).Id)) {
                IDS.add(array.get(i).Id);
            } else continue;
            // a native ad goes before every sixth new player, starting with the fifth
            if (Statics.showAds()) {
                if (count % 6 == 4) {

                    if (Statics.CommunityCriteria.IsGrid) {
                        responseList.add(new AdNative(this, "YOUR_PRINEREL_ZONE_ID", 2, "", new PrineRelViewListener() {
                            @Override
                            public void onLoad(String network, int networkId) {
                                // The ad's content arrives later, so the whole adapter is redrawn
                                // when it loads.
                                mAdapter.notifyDataSetChanged();
                            }
                        }));
                    } else {
                        responseList.add(new AdNative(this, "YOUR_PRINEREL_ZONE_ID", 2, "", new PrineRelViewListener() {
                            @Override
                            public void onLoad(String network, int networkId) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }));
                    }

                }
            }
            responseList.add(array.get(i));
            count++;
        }

        // Stops the pull-to-refresh spinner once data has been applied.
        if (swipeLayout != null) {
            if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
        }
        mAdapter.notifyDataSetChanged();

        // Attaching the adapter on page 0 also covers each reset, since clearLocalData sets
        // PageIndex back to 0.
        if (Statics.CommunityCriteria.PageIndex == 0) {
            mRecyclerView.setAdapter(mAdapter);


            // View type 0, a grid player, takes one of the two columns; type 1, a list row, and
            // type 2, an ad, take both.
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    switch (mAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        case 2:
                            return 2;
                    }
                    return -1;
                }
            });

            // Tapping a player opens ProfileActivity with that PlayerInfo under the extra
            // "PLAYER"; taps on ads do nothing.
            mAdapter.setOnItemClickListener(new CommunityAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Object obj = responseList.get(position);

                    if (obj instanceof PlayerInfo) {
                        PlayerInfo item = (PlayerInfo) obj;

                        Intent intent = new Intent(CommunityActivity.this, ProfileActivity.class);
                        intent.putExtra("PLAYER", item);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
