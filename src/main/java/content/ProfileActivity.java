/*
 * Shows a player's profile as one scrolling list under a parallax cover header: fixed top rows
 * (profile, action buttons for other players, XP, optional top categories, tab bar) are followed
 * by the content of the selected tab, which is stats, opponents, or games split into duels and
 * challenges. onCreate fetches the profile, and only then does tabRequest fetch the current tab's
 * data by playerType and page. initAdapter builds and fills the adapter once; later results go
 * through refreshPlayers, which rewrites rows from index pos onward through the shared cursor
 * fields pos, j and length in addOrChange. Paging uses a footer row that is re-added when
 * isMoreDataAvailable sees a full page of 20, and scrolling to it at rest bumps page and requests
 * more. Follow, own-profile-change and invitation events arrive through update and are handled on
 * the handler.
 */
package content;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.CategoryStatsItem;
import DataModel.DPStats;
import DataModel.Following;
import DataModel.MSUser;
import DataModel.MatchHeader;
import DataModel.Message;
import DataModel.MyChallenge;
import DataModel.Opponent;
import DataModel.PlayerInfo;
import DataModel.TopCategoryItem;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdNative;
import ads.AmrAdView;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.facebook.AccessToken;

import content.challenge.RankingsActivity;
import content.chat.ChatDetailActivity;
import content.settings.SelectAvatarViewController;
import content.settings.SettingsViewController;

import game.EndOfGame;
import game.WSSGameViewController;

import holder.MyMatchesHolder;
import holder.ProfileHolder;

import java.util.ArrayList;
import java.util.HashMap;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.ParallaxScollListView;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class ProfileActivity extends Layout
{
	/**
	 * Selects the tab that getPlayers is asked for and that refreshPlayers draws: 1 stats, 3
	 * opponents, 4 duel games, 5 challenges. It starts at 1, so the first request after the
	 * profile loads fetches stats.
	 */
	private int playerType = 1;
	private DPStats statsData;
	private ParallaxScollListView listView1;
	private View footerView;
	private PopupWindow    popupWindowReport;
	/**
	 * True when the shown player's Id matches the cached own profile. It decides whether the
	 * other-player buttons row is added, whether own match rows open on click, and whether the
	 * avatar popup offers editing.
	 */
	private boolean isItMe;
	/**
	 * Cursor state shared by refreshPlayers and addOrChange: length is the adapter row count taken
	 * before a refresh, and j counts the tab rows written from pos so far.
	 */
	private int j;
	private int length;
	private View header;
	private ImageView mImageView;
	/**
	 * The page of the tab currently shown, sent with each request and bumped by loadMoreDAta;
	 * pageOpp, pageGames and pageChallenges keep the last page loaded per tab so switching back
	 * restores it.
	 */
	private int page = 0;
	private int pageOpp = 0;
	private int pageGames = 0;
	private int pageChallenges = 0;
	private boolean challengeStatsWaitingRequest = false;
	/**
	 * Set while tabRequest waits for an answer; every tab and sub-tab click handler checks it, so
	 * a click cannot change playerType or page under a pending response.
	 */
	private boolean isRequesting = false;
	/**
	 * Set by fillAdapterTop when it adds the top-categories row, which pushes the tab content one
	 * row further down; refreshPlayers uses it to compute pos.
	 */
	private boolean  isFormAdded = false;
	/**
	 * Each tab list stays null until its first page arrives, and the tab handlers use null to
	 * decide between requesting page 0 and redrawing what is stored.
	 */
	private ArrayList<Opponent> opponentsList;
	private ArrayList<MatchHeader> gamesList;
	private ArrayList<MyChallenge> challengeList;
	/**
	 * Copy of the profile's Form string; the duel games tab adds it as a row only when it is
	 * non-empty.
	 */
	private String form;
	private PlayerInfo playerInfo;
	/**
	 * The player passed in the intent; its Id drives every request and its Name is shown in the
	 * cover header, while playerInfo holds the full profile once the server answers.
	 */
	private PlayerInfo PLAYER;
	private ListBaseAdapter adapter;
	/**
	 * Guards initAdapter so the adapter, its top rows and the scroll listener are built only once
	 * per activity.
	 */
	private boolean adpterInitialized = false;
	private boolean soloStatsAdded = false;
	/**
	 * Makes the TAB intent extra take effect only on the first stats response.
	 */
	private boolean initialTabSet = false;
	private boolean challengeRequestDone = false;
	/**
	 * Adapter index of the first tab-content row, directly below the fixed top rows; recomputed at
	 * the start of each refreshPlayers.
	 */
	private int pos = 5;
	/**
	 * Total passed to the top-categories row; fillAdapterTop sets it to the duel game count.
	 */
	int topCategoryTotal = 0;
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Nulling these lets late network callbacks notice the screen is gone: the profile
		// callback checks PLAYER and the cover callback checks playerInfo before touching
		// anything.
		footerView = null;
		popupWindowReport = null;
		PLAYER = null;
		playerInfo = null;
		if(gamesList != null) gamesList.clear();
		gamesList = null;
		if(opponentsList != null) opponentsList.clear();
		opponentsList = null;
		if(challengeList != null) challengeList.clear();
		challengeList = null;
		// Native ad rows are destroyed one by one before the adapter is dropped, because they are
		// the only items here with a destroy call.
		if (adapter != null && adapter.getCount() > 0) 
        {
            for (int i = 0;  i < adapter.getCount(); i++)
            {
                if (adapter.getItem(i) instanceof AdNative) {
                    ((AdNative) adapter.getItem(i)).destroy();
                }
            }
        }

		listView1 = null;
		adapter = null;
		statsData = null;
		header = null;
		mImageView = null;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		
		// Without a player there is nothing to load, so the activity closes at once and no request
		// is made.
		PLAYER  = (PlayerInfo) getIntent().getParcelableExtra("PLAYER");
		if(PLAYER == null)
		{
			finish();
			return;
		}
		// LastProfilePlayer records which profile is open; the follow handlers and the own-profile
		// change handler compare incoming Ids against it.
		Statics.LastProfilePlayer = new PlayerInfo();
		Statics.LastProfilePlayer.Id = PLAYER.Id;
		Statics.LastProfilePlayer.Name = PLAYER.Name;
		getActionBar().hide();
		setContentView(R.layout.activity_profile);

		// Needs the own profile already cached in MyProfileViewModel; if it is missing, the screen
		// treats every profile as someone else's.
		isItMe = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && PLAYER.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id);

		// Loading row attached below the list while more pages may exist; its presence is what the
		// scroll listener looks for.
		footerView =  getLayoutInflater().inflate(R.layout.row_loading_more, null);
		listView1 = (ParallaxScollListView) findViewById(R.id.listView1);
		// The cover is a list header, not an adapter row, so every list position is one above its
		// adapter position; its Top holder is filled when the adapter binds row 0.
		header = getLayoutInflater().inflate(R.layout.row_profile_cover_photo, null);
		header.setTag(new ProfileHolder.Top(header));
		mImageView = (ImageView)header.findViewById(R.id.imageCover);
		// Zoom ratio and parallax image are set before the header is added so the cover image
		// scales while the list is pulled.
		listView1.setZoomRatio( 2.4 );
		listView1.setParallaxImageView(mImageView);
		listView1.addHeaderView(header);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View clickedView,
					int position, long id) 
			{				
				// the list header shifts positions by one
				final int type = adapter.getItemViewType(position-1);
				final Object item = adapter.getItem(position-1);
				// Own in-play matches open the game screen in mode 1 for that match and
				// difficulty; match rows on another player's profile do nothing on click.
				if(type == 5 && isItMe && (item instanceof MatchHeader)) 
				{
					final MatchHeader  mHeader = (MatchHeader )item;
					Intent intent = new Intent(ProfileActivity.this, WSSGameViewController.class);
					intent.putExtra("MODE", 1);
					intent.putExtra("MATCH_ID", mHeader.Id);
					intent.putExtra("DIFF", mHeader.Difficulty);
					startActivity(intent);
				}
				else if(type == 6 && isItMe && (item instanceof MatchHeader))
				{
					Intent intent = new Intent(ProfileActivity.this, EndOfGame.class);
					intent.putExtra("MATCH_ID", ((MatchHeader)item).Id);
					startActivity(intent);
				}
				else if(type == 4 && (item instanceof Opponent))
				{
					Intent intent = new Intent(clickedView.getContext(), HeadToHeadActivity.class);
					intent.putExtra("PLAYER_ID", playerInfo.Id);
					intent.putExtra("OPP_ID", ((Opponent)item).Opponent.Id);
					startActivity(intent);
				}
				else if(type == 32)
				{
					final MyChallenge  myChallenge = (MyChallenge)item;
					if(myChallenge.Challenge.GameStatus.equals("inplay"))
					{
						sendEvent(getString(R.string.event_challenge_game_screen_opened_from_profile, myChallenge.Challenge.RoomType));
						Intent intent = new Intent(ProfileActivity.this, WSSGameViewController.class);
						intent.putExtra("MATCH_ID", myChallenge.Challenge.Id);
						intent.putExtra("DIFF", myChallenge.Challenge.RoomType);
						intent.putExtra("MODE", 2);
						intent.putExtra("ACTIVE", "");
						startActivity(intent);				
					}
					else
					{
						goToRankings(myChallenge, true);
					}				
				}
				else if(type == 33)
				{
					final MyChallenge  myChallenge = (MyChallenge)item;
					goToRankings(myChallenge, false);
				}

			}
		});

		// The profile is fetched first, and only on success do the follow subscriptions and the
		// first tab request start, so every later step can rely on playerInfo being set.
		HTTPApi.getInstance().getPlayerProfile(PLAYER.Id,  new HTTPApiListener() {
			@Override
			public void success(Object value) {
				
				// PLAYER is nulled in onDestroy, so an answer that arrives after the screen closed
				// is dropped here.
				if(PLAYER == null)
					return;
				playerInfo = (PlayerInfo) value;

				form = playerInfo.Form;
				getFacebookCoverUrl();

				// For the own profile, the fresh copy replaces the cached one but first takes over
				// four locally tracked fields from it; the change subscription then keeps this
				// screen in step with later edits.
				if(isItMe)
				{
					playerInfo.AdTimeStamp = Statics.MyProfileViewModel.mDPPlayerInfo.AdTimeStamp;
					playerInfo.Theme = Statics.MyProfileViewModel.mDPPlayerInfo.Theme;
					playerInfo.DailyBonusClaimedAt = Statics.MyProfileViewModel.mDPPlayerInfo.DailyBonusClaimedAt;
					playerInfo.LastBannerViewAt = Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt;
					Statics.MyProfileViewModel.mDPPlayerInfo = playerInfo;
					MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", ProfileActivity.this);
				}
				else 
				{
					// For another player, the server's Id and Name overwrite what the intent
					// supplied.
					Statics.LastProfilePlayer.Id = playerInfo.Id;
					Statics.LastProfilePlayer.Name = playerInfo.Name;
				}
				
				subscribeToFollowingsSocket();
				tabRequest();
			}
			@Override
			public void failure(String message) {
				// On failure only the spinner is hidden; no tab request is made, so the list stays
				// empty.
				getHandler().post(new Runnable() 
				{
					@Override
					public void run() {
						showLoading(false);
					}
				});
			}	
		});
		
	}

     /**
      * The rankings screen gets the challenge Id and room type; only the presence of ACTIVE, not
      * its value, marks a challenge still running.
      */
     private void goToRankings(MyChallenge  myChallenge, boolean isActive) {

         Intent intent = new Intent(ProfileActivity.this, RankingsActivity.class);
         intent.putExtra("CHALLENGE_ID", myChallenge.Challenge.Id);
         intent.putExtra("DIFF", myChallenge.Challenge.RoomType);
         if (isActive) {
             intent.putExtra("ACTIVE", "");
         }
         startActivity(intent);
     }

	/**
	 * Looks up a Facebook cover image for players with a linked account, stored as a non-empty Id
	 * other than "undefined". No request is made without a current access token; on success the
	 * link goes into CoverUrl and the adapter is redrawn so the header can show it.
	 */
	public void getFacebookCoverUrl() {
		if (playerInfo.FacebookId.equals("undefined") || playerInfo.FacebookId.isEmpty()) return;
		Statics.log("COVER", "Requesing");
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null) {
			HTTPApi.getInstance().getCoverPhotoLink(playerInfo.FacebookId, token.getToken(), new HTTPApiListener() {
				@Override
				public void success(Object value) {
					// playerInfo is nulled in onDestroy, so a late answer is ignored.
					if (playerInfo == null) return;
					playerInfo.CoverUrl = (String) value;
					Statics.log("COVER", playerInfo.CoverUrl);
					if (adapter != null) adapter.notifyDataSetChanged();
				}

				@Override
				public void failure(String message) {
					Statics.log("COVER", message);
				}
			});
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Statics.log("PROFILE", requestCode+"  "+resultCode);
		// Request code 8 is the one the play button passes to startActivityForResult; a matching
		// result code shows the invitation-sent sliding message 200 ms later.
		if(requestCode == 8 && resultCode == 8)
		{
			getHandler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					Message msg = new Message();
					msg.Type = 1;
					msg.Color = 1;
					msg.Text  = ProfileActivity.this.getString(R.string.notifications_invitation_sent);
					MessageUtility.getInstance().ShowSlidingMessage(msg);
				}
			}, 200);
		}
	}
	/**
	 * Sends one request for the current playerType and page. Paged tabs append the answer to their
	 * list, record the page and call refreshPlayers; stats replace statsData. initAdapter is
	 * called for types 4, 5 and 1, while type 3 assumes the adapter exists, since the opponents
	 * tab is only reachable from the tab bar that the adapter draws.
	 */
	private void tabRequest()
	{
		isRequesting = true;
		showLoading(true);
		HTTPApi.getInstance().getPlayers(PLAYER.Id,playerType, page, new HTTPApiListener() {
			@Override
			public void success(Object value) {

				showLoading(false);
				// The first opponents page becomes the list itself; later pages are appended in
				// order, so the list holds every page loaded so far.
				if(playerType == 3)
				{
					pageOpp = page;
					if(opponentsList == null)
						opponentsList = (ArrayList<Opponent>)value;
					else
					{
						for(Opponent opp : (ArrayList<Opponent>)value)
							opponentsList.add(opp);
					}
					refreshPlayers();
				}
				else if(playerType == 4)
				{
					pageGames = page;
					// initAdapter does nothing after its first call, so here it only matters if
					// the games tab is the first content ever loaded.
					initAdapter();		
					if(gamesList == null)
					{
						gamesList = (ArrayList<MatchHeader>)value;
						refreshPlayers();
					}
					else
					{
						for(MatchHeader info  : (ArrayList<MatchHeader>)value)
							gamesList.add(info);
						refreshPlayers();
					}
				}
				else if(playerType == 5)
				{
					pageChallenges = page;
					initAdapter();
					if(challengeList == null)
					{
						challengeList = (ArrayList<MyChallenge>)value;
						refreshPlayers();
					}
					else
					{
						for(MyChallenge info  : (ArrayList<MyChallenge>)value)
							challengeList.add(info);
						refreshPlayers();
					}
				}
				else if(playerType == 1)
				{
					// The first time initAdapter runs it fills the stats rows from statsData, so
					// no refreshPlayers call follows.
					statsData = (DPStats)value;
					initAdapter();
					// Runs 500 ms later, after the list has had the chance to lay out the new
					// rows. On the first stats answer, a TAB extra other than 1 finds the tab-bar
					// row (type 36) and clicks its games tab as if the user had tapped it.
					getHandler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							int tempPlayerType = getIntent().getIntExtra("TAB", 1);
							if(!initialTabSet && tempPlayerType != 1)
							{
								initialTabSet = true;
								for(int i = 0; i < adapter.getCount(); i++)
								{
									if(adapter.getItemViewType(i) == 36)
									{
										View vv = getViewByPosition(i, listView1);
										ProfileHolder.Tabs  holder = (ProfileHolder.Tabs)vv.getTag();
										holder.gamesTab.performClick();
										return;
									}
								}
							}
						}
					}, 500);

				}
				// Cleared only after the answer has been applied, so tab clicks stay blocked until
				// the rows match the new data.
				isRequesting = false;
			}
			@Override
			public void failure(String message) {
				// The adapter is still built and refreshed on failure, so the top rows appear and
				// the tab shows the no-data row when its data is missing.
				getHandler().post(new Runnable() 
				{
					@Override
					public void run() {
						isRequesting = false;
						showLoading(false);
						initAdapter();		
						refreshPlayers();
					}
				});
				
			}	
		});	
	}
	/**
	 * Finds the row view for adapter index pos; the list's own adapter wraps the header, hence the
	 * +1. A visible row is taken from the children, for example first visible 0 and pos 4 gives
	 * getChildAt(5); otherwise a detached view is built through getView.
	 */
	private View getViewByPosition(int pos, ListView listView) 
	{
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

	    if (pos < firstListItemPosition || pos > lastListItemPosition )
	        return listView.getAdapter().getView(pos+1, null, listView);
	    else {
	        final int childIndex = pos - firstListItemPosition;
	        return listView.getChildAt(childIndex+1);
	    }
	}
	

	
	private void handleMyProfileChangedNotification()
	{
		// Applies only when the cached own profile is the profile on screen; setting item 0
		// rebinds the profile row, which also refills the cover header.
		if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.LastProfilePlayer.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
		{
			playerInfo = Statics.MyProfileViewModel.mDPPlayerInfo;
			adapter.setItem(0, playerInfo);
		}
	}
	
	private void subscribeToFollowingsSocket() 
	{
		MSSubscription.getInstance().addObserver("DPFollowNotification", this);
		// The unfollow key ends with a space, and update compares against the same spaced string,
		// so both must be changed together.
		MSSubscription.getInstance().addObserver("DPUnfollowNotification ", this);
	}
	private void showFollowOkNotification(Following flw) 
	{
		if(adapter!= null)
			adapter.notifyDataSetChanged();
		// After the redraw request, the follower count moves by one, but only when the event is
		// about the player on screen and that player is not the user.
		if(flw.Id.equals(Statics.LastProfilePlayer.Id) && !playerInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
			playerInfo.FollowedByCount++;
	}
	private void showUnfollowOkNotification(Following flw) 
	{
		if(adapter!= null)
			adapter.notifyDataSetChanged();
		if(flw.Id.equals(Statics.LastProfilePlayer.Id) && !playerInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
			playerInfo.FollowedByCount--;
	}

	/**
	 * Builds the adapter once. Its getView first inflates a layout and holder for the row type
	 * when no view is passed in, then binds the item by type and wires click listeners. Afterwards
	 * it fills the top and stats rows, attaches the adapter and adds the load-more scroll
	 * listener.
	 */
	private void initAdapter()
	{
		if(!adpterInitialized)
		{
			adapter = new ListBaseAdapter(new ListBaseAdapterListener() 
			{			
				@Override
				public View onListGetView(final int position, View convertView, ViewGroup parent) {
					View view = convertView;
					// Type and item are read for the same adapter position; the binding below
					// casts the item by type, so every addItem or setItem must pair an object with
					// the type that expects it.
					final int type = adapter.getItemViewType(position);
					final Object item = adapter.getItem(position);
					// New views get the layout for their row type and a holder in their tag, which
					// the binding switch reads back.
					if(view == null)
					{
						switch (type) 
						{
						case 0:
							view = getLayoutInflater().inflate(R.layout.row_profile_top,null);
							view.setTag(new ProfileHolder.Profile(view));
							break;					
						case 33:
							view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_ended,null);
							view.setTag(new MyMatchesHolder.ChallengeEndItem(view));
							break;
						case 32:
							view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_my_turn,null);
							view.setTag(new MyMatchesHolder.ChallengeHolder(view));
							break;
						case 1:
							view = getLayoutInflater().inflate(R.layout.row_profile_buttons,null);
							view.setTag(new ProfileHolder.Buttons(view));
							break;	
						case 2:
							view = getLayoutInflater().inflate(R.layout.row_profile_buttons_mine,null);
							view.setTag(new ProfileHolder.ButtonsMine(view));
							break;
						case 22:
							view = getLayoutInflater().inflate(R.layout.row_profile_xps,null);
							view.setTag(new ProfileHolder.Xps(view));
							break;
						case 7:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_header,null);
							view.setTag(new ProfileHolder.StatsHeader(view));
							break;
						case 8:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_lighter_header,null);
							view.setTag(new ProfileHolder.StatsHeader(view));
							break;
						// Inner title line and no-data rows (9 and 26) are static and get no
						// holder; the binding switch does nothing for them.
						case 9:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_inner_title,null);
							break;
						case 10:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_duel,null);
							view.setTag(new ProfileHolder.StatsDuel(view));
							break;
						case 20:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_duel,null);
							view.setTag(new ProfileHolder.StatsDuel(view));
							break;
						case 13:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_header,null);
							view.setTag(new ProfileHolder.StatsHeader(view));
							break;
						case 19:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_header,null);
							view.setTag(new ProfileHolder.StatsHeader(view));
							break;
						case 17:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_header,null);
							view.setTag(new ProfileHolder.StatsHeader(view));
							break;
						case 12:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_solo,null);
							view.setTag(new ProfileHolder.StatsSolo(view));
							break;
						case 15:
							view = getLayoutInflater().inflate(R.layout.row_profile_top_categories,null);
							view.setTag(new ProfileHolder.StatsTopCategory(view));
							break;
						case 11:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_category,null);
							view.setTag(new ProfileHolder.CategoryListHolder(view));
							break;
						case 14:
							view = getLayoutInflater().inflate(R.layout.row_profile_performance_category,null);
							view.setTag(new ProfileHolder.CategoryListHolder(view));
							break;	
						case 36:
							view = getLayoutInflater().inflate(R.layout.row_profile_tabs,null);
							view.setTag(new ProfileHolder.Tabs(view));
							break;
						case 35:
							view = getLayoutInflater().inflate(R.layout.row_profile_games_tab,null);
							view.setTag(new ProfileHolder.GamesTabs(view));
							break;
						case 5:
							view = getLayoutInflater().inflate(R.layout.row_my_matches_my_turn,null);
							view.setTag(new ProfileHolder.Games(view));
							break;	
						case 6:
							view = getLayoutInflater().inflate(R.layout.row_my_matches_ended,null);
							view.setTag(new ProfileHolder.EndedHolder(view));
							break;
						case 4:
							view = getLayoutInflater().inflate(R.layout.row_profile_opponents,null);
							view.setTag(new ProfileHolder.Opponent(view));
							break;
						case 26:
							view = getLayoutInflater().inflate(R.layout.row_no_data,null);
							break;
						case 16:
							view = getLayoutInflater().inflate(R.layout.row_community_profile_form, null);
							view.setTag(new ProfileHolder.Form(view));
							break;
						case 18: {
							view = getLayoutInflater().inflate(R.layout.row_stats_challenge_game_ranking_view, null);
							view.setTag(new ProfileHolder.ChallengeStats(view));
							break;
						}
						// Ad rows (21) get no view here; they are inflated in the binding switch
						// instead.
						default:
							break;

						}

					}
					switch (type) 
					{
					case 0:
						{
							// Row 0 also fills the cover header through the Top holder tagged in
							// onCreate, and all its click listeners are set again on each bind.
							final ProfileHolder.Top subHolder = (ProfileHolder.Top)header.getTag();
							subHolder.setData((PlayerInfo)item, getResources(), PLAYER.Name);
							final ProfileHolder.Profile  holder = (ProfileHolder.Profile)view.getTag();
							holder.setData((PlayerInfo)item);
							//setting click listeners
							subHolder.followBtn.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									// Toggles on the current state: if the user already follows
									// this player, an unfollow is sent, otherwise a follow; the
									// shown count changes only when the matching notification
									// arrives.
									if(Statics.MyProfileViewModel.amIFollowingPlayer(playerInfo))
									{
										sendEvent(R.string.event_user_unfollowed);
										WSApi.getInstance(ProfileActivity.this).unfollow(playerInfo.Id);
									}
									else
									{
										sendEvent(R.string.event_user_followed);
										WSApi.getInstance(ProfileActivity.this).follow(playerInfo.Id);
									}
								}
							});
							
							// Hides the more menu before opening the report popup.
							subHolder.report.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									sendEvent(R.string.event_user_reported);
									subHolder.moreLayout.setVisibility(View.GONE);
									showReportPopup();
								}		
							});
							((ViewGroup)holder.followingsCount.getParent()).setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent = new Intent(ProfileActivity.this, FollowingsActivity.class);
									intent.putExtra("PLAYER", playerInfo);
									intent.putExtra("FOLLOWINGS", "");
									startActivity(intent);

								}		
							});
							// The followings count and the menu's following item send the
							// FOLLOWINGS extra; the followers variants leave it out, so that
							// extra's presence selects which list opens.
							subHolder.following.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent = new Intent(ProfileActivity.this, FollowingsActivity.class);
									intent.putExtra("PLAYER", playerInfo);
									intent.putExtra("FOLLOWINGS", "");
									subHolder.moreLayout.setVisibility(View.GONE);
									startActivity(intent);
								}		
							});
							((ViewGroup)holder.followersCount.getParent()).setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent = new Intent(ProfileActivity.this, FollowingsActivity.class);
									intent.putExtra("PLAYER", playerInfo);
									startActivity(intent);
								}		
							});
							subHolder.followers.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent = new Intent(ProfileActivity.this, FollowingsActivity.class);
									intent.putExtra("PLAYER", playerInfo);
									subHolder.moreLayout.setVisibility(View.GONE);
									startActivity(intent);
								}		
							});
							// Opens a full-screen popup with the avatar image and an entry sound;
							// the edit button is shown only on the own profile and leads to avatar
							// selection.
							subHolder.avatar.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									final View popupLayout	= ProfileActivity.this.getLayoutInflater().inflate(R.layout.popup_profile_image, null);
									final Button closeBtn = (Button) popupLayout.findViewById(R.id.close_img_btn);
									final ImageView img = (ImageView)popupLayout.findViewById(R.id.photo);
									final ImageView editImg = (ImageView)popupLayout.findViewById(R.id.editPhoto);

									Statics.LoadNormalAvatarImage(playerInfo.AvatarUrl,  300L, img, playerInfo.Id );

									final PopupWindow popup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
									((ViewGroup)popupLayout).getChildAt(0).setAnimation(
											AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.appear));
									popup.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
									SoundUtils.getInstance(popupLayout.getContext()).Play(8);
									if(isItMe)
								 	{
								 		editImg.setOnClickListener(new View.OnClickListener() 
								 		{
											@Override
											public void onClick(View v) 
											{
												SoundUtils.getInstance(v.getContext()).Play(25);
												popup.dismiss();
												Intent intent = new Intent(ProfileActivity.this, SelectAvatarViewController.class);
												intent.putExtra("FROM", "edit");
												startActivity(intent);
											}
										});
								 	}
								 	else
								 		editImg.setVisibility(View.GONE);

									closeBtn.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View closeView)
										{
											// Closing is posted to the handler: a sound plays, the
											// disappear animation runs, and the popup is dismissed
											// when it ends; errors are only logged.
											if(popup != null)
											{
												getHandler().post(new Runnable() 
										        {
										            @Override
										            public void run()  
										            {
										            	try
										            	{
										            		ViewGroup popupLayout = (ViewGroup) popup.getContentView();
															SoundUtils.getInstance(popupLayout.getContext()).Play(7);									
															Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
															popupLayout.getChildAt(0).startAnimation(animation);
															animation.setAnimationListener(new Animation.AnimationListener() {
																
																@Override
																public void onAnimationStart(Animation animation) {
																	Statics.log("ANIM", "animation started");
																}
																
																@Override
																public void onAnimationRepeat(Animation animation) {}
																
																@Override
																public void onAnimationEnd(Animation animation) {					
																	try
																	{
																		popup.dismiss();
																	}
																	catch(Exception ex)
																	{
																		ex.printStackTrace();
																	}
																}
															});
										            	}
										            	catch(Exception ex)
									            		{
									            			ex.printStackTrace();
									            		}
										            }
										        });
											}
										}
									});
								}
							});
							
						}
						break;
					case 1:
						{
							final ProfileHolder.Buttons holder = (ProfileHolder.Buttons)view.getTag();
							holder.setData((PlayerInfo)item);
							// Unregistered users are sent to login. Otherwise the two invitation
							// observers are registered for a single event each, and the new-game
							// screen opens with request code 8, which onActivityResult checks.
							holder.playBtn.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View view) {
									if(!MSUser.getInstance().IsRegistered())
									{
										login();
									}
									else
									{
										MSSubscription.getInstance().addObserver("DPInvitationSentNotification", ProfileActivity.this);
										MSSubscription.getInstance().addObserver("DPInvitationSentErrorNotification", ProfileActivity.this);
										Intent intent = new Intent(ProfileActivity.this, NewSoloActivity.class);
										intent.putExtra("PLAYER",playerInfo);
										intent.putExtra("PROFILE","");
										startActivityForResult(intent, 8);
									}
								}
							});
							// Chat also requires a registered user; the profile is passed under
							// the key P.
							holder.chatBtn.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View view) {
									if(!MSUser.getInstance().IsRegistered())
									{
										login();
									}
									else
									{
										Intent intent = new Intent(ProfileActivity.this, ChatDetailActivity.class);
										intent.putExtra("P", playerInfo);
										startActivity(intent);
									}
								}
							});
						}
						break;
					case 2:
						{
							ProfileHolder.ButtonsMine holder = (ProfileHolder.ButtonsMine)view.getTag();
							// The own-profile buttons row only opens settings.
							holder.settingsBtn.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(ProfileActivity.this, SettingsViewController.class);
									startActivity(intent);
									
								}
							});
						}
						break;
					case 4:
						{
							ProfileHolder.Opponent holder = (ProfileHolder.Opponent)view.getTag();
							holder.setData((Opponent)item);
						}
						break;
					case 5:
						{
							ProfileHolder.Games holder = (ProfileHolder.Games)view.getTag();
							// Match rows also get the profile player's Id with the match.
							holder.setData((MatchHeader)item, playerInfo.Id, getResources());
						}
						break;
					case 6:
						{
							ProfileHolder.EndedHolder holder = (ProfileHolder.EndedHolder)view.getTag();
							holder.setData((MatchHeader)item, playerInfo.Id);
						}
						break;
					case 7:
						{
							ProfileHolder.StatsHeader holder = (ProfileHolder.StatsHeader)view.getTag();
							holder.setData((String)item, getString(R.string.duel_title));
						}
						break;
					case 8:
						{
							ProfileHolder.StatsHeader holder = (ProfileHolder.StatsHeader)view.getTag();
							holder.setData((String)item);
						}
						break;
					case 10:
						{
							ProfileHolder.StatsDuel holder = (ProfileHolder.StatsDuel)view.getTag();
							holder.setData((CategoryStatsItem)item);
						}
						break;
					case 20:
					{
						ProfileHolder.StatsDuel holder = (ProfileHolder.StatsDuel)view.getTag();
						holder.setData((CategoryStatsItem)item);
					}
					break;
					case 13:
						{
							ProfileHolder.StatsHeader holder = (ProfileHolder.StatsHeader)view.getTag();
							holder.setData((String)item, getString(R.string.solo_game_header));
						}
						break;
					case 12:
						{
							ProfileHolder.StatsSolo holder = (ProfileHolder.StatsSolo)view.getTag();
							// soloMaxCount is the largest solo TotalCount and is set only in
							// fillAdapterBottom.
							holder.setData((CategoryStatsItem)item, soloMaxCount);
						}
						break;
					case 22:
						{
							ProfileHolder.Xps holder = (ProfileHolder.Xps)view.getTag();
							holder.setData((PlayerInfo)item);
						}
						break;
					case 36:
						{
							final ProfileHolder.Tabs holder = (ProfileHolder.Tabs)view.getTag();
							
							// Private profiles hide the games tab from everyone but their owner.
							if (playerInfo.IsPrivate && !isItMe) {
								holder.gamesTab.setVisibility(View.GONE);
							}
							// Stats are not paged, so page goes back to 0; a request is made only
							// if no stats are held yet.
							holder.performanceTab.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View view) {
									if(!isRequesting)
									{
										sendEvent(R.string.event_statistics_tab_opened_from_profile_screen);
										playerType = 1;
										page = 0;
										if(statsData == null)
											tabRequest();
										else
											refreshPlayers();
										refreshTabs(holder, view);
									}
								}
							});
							// The first visit goes through tabChangingFirstTime; later visits
							// restore pageOpp and redraw from the stored list.
							holder.opponentsTab.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) 
								{
									if(!isRequesting)
									{
										sendEvent(R.string.event_opponents_tab_opened_from_profile_screen);
										playerType = 3;
										if(opponentsList == null)
											tabChangingFirstTime();
										else
										{
											page = pageOpp;
											refreshPlayers();
										}
										refreshTabs(holder, view);
									}
								}
							});
							// Opens duel games; the first visit requests page 0, later ones
							// restore pageGames and redraw.
							holder.gamesTab.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) 
								{
									if(!isRequesting)
									{
										sendEvent(R.string.event_games_tab_opened_from_profile_screen);
										playerType = 4;
										if(gamesList == null)
										{
											page = 0;
											tabRequest();
										}
										else
										{
											page = pageGames;
											refreshPlayers();
										}									
										refreshTabs(holder, view);
									}
								}
							});
						}
						break;
					case 35:
						{
							final ProfileHolder.GamesTabs holder = (ProfileHolder.GamesTabs)view.getTag();
							
							// The item is the playerType (4 or 5) the row was added with, which
							// the holder receives.
							holder.setData((Integer)item);
							refreshGameTabs(holder, view);
							// Switches between duel games and challenges inside the games tab,
							// with the same first-load and restore logic as the main tabs.
							holder.duelTab.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View view) 
								{
									if(!isRequesting)
									{
										playerType = 4;
										if(gamesList == null)
										{
											page = 0;
											tabRequest();
										}
										else
										{
											page = pageGames;
											refreshPlayers();
										}
										refreshGameTabs(holder, view);
									}
								}
							});
							// Challenges keep their own list and page, so switching back and forth
							// does not reload them.
							holder.challengeTab.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View view) 
								{
									if(!isRequesting)
									{
										playerType = 5;
										if(challengeList == null)
										{
											page = 0;
											tabRequest();
										}
										else
										{
											page = pageChallenges;
											refreshPlayers();
										}
										refreshGameTabs(holder, view);
									}
								}
							});
						}
						break;
					case 15: {
						ProfileHolder.StatsTopCategory holder = (ProfileHolder.StatsTopCategory) view.getTag();
						holder.setData((TopCategoryItem[]) item, topCategoryTotal);
					}
					break;
					case 11:
						{
							ProfileHolder.CategoryListHolder holder = (ProfileHolder.CategoryListHolder)view.getTag();
							holder.setData((CategoryStatsItem[])item);
						}
						break;
					case 14:
					{
						ProfileHolder.CategoryListHolder holder = (ProfileHolder.CategoryListHolder)view.getTag();
						// Solo category rows also get the total solo game count.
						holder.setData((CategoryStatsItem[]) item, statsData.SoloGameCount);
					}
					break;
					case 32:
						{
							final MyMatchesHolder.ChallengeHolder  chlholder = (MyMatchesHolder.ChallengeHolder)view.getTag();
							final MyChallenge  myChallenge = (MyChallenge)item;
							chlholder.setData(myChallenge);
						}
						break;
					case 33:
						{
							final MyMatchesHolder.ChallengeEndItem  endItem = (MyMatchesHolder.ChallengeEndItem)view.getTag();
							endItem.setData((MyChallenge)item);
						}
						break;
					case 16:
						{
							ProfileHolder.Form  formHolder = (ProfileHolder.Form)view.getTag();
							formHolder.setData((String)item,getResources());
						}
						break;
					case 18: {
						final ProfileHolder.ChallengeStats holder = (ProfileHolder.ChallengeStats) view.getTag();
						holder.setData((HashMap) item);
						break;
					}
					// Ads are inflated here because the inflating switch has no case for them; the
					// AdNative supplies the view for this position.
					case 21:
                    {
                        final AdNative adItem = (AdNative) adapter.getItem(position);
                        if (view == null)
                        {   
                            view = getLayoutInflater().inflate(R.layout.row_amr_ad, null);
                            view.setTag(new AmrAdView(view));
                        }
						((AmrAdView) view.getTag()).setData(adItem.getView(position));
                    }
					break;
					case 19:
					{
						ProfileHolder.StatsHeader holder = (ProfileHolder.StatsHeader)view.getTag();
						holder.setData((String)item, getString(R.string.live));
					}
					break;
					case 17:
					{
						ProfileHolder.StatsHeader holder = (ProfileHolder.StatsHeader)view.getTag();
						holder.setData((String)item);
					}
					break;
					default:
						break;
					}
					return view;
				}			
			});
			// Top rows go in first, then the stats rows, and only then is the adapter attached to
			// the list.
			fillAdapterTop();
			fillAdapterBottom();
			listView1.setAdapter(adapter);
			// onScroll records whether the footer is present and the last visible row is within
			// one of the end; when scrolling comes to rest in that state, the next page is
			// requested. For example, 25 rows with first 18 and 7 visible gives 25 >= 24.
			listView1.setOnScrollListener(new AbsListView.OnScrollListener() 
			{
			    boolean loadMore = false;
			    @Override
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
                  if (loadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	               loadMoreDAta();
                  }
			    }

			    @Override
			    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			    {
			    	loadMore =(listView1.getFooterViewsCount() > 0 && visibleItemCount  > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount-1);
			    }

			});
			adpterInitialized = true;
		}				

	}

	private void loadMoreDAta() {
		// page rises before the request. Removing the footer stops further scroll events from
		// asking again until refreshPlayers re-adds it.
		page++;
		if(listView1.getFooterViewsCount() > 0)
		{
			try 
			{
				listView1.removeFooterView(footerView);
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
			tabRequest();
		}
	}
	@Override
	protected void onStart() {

		super.onStart();
		
	}
	private void removeFooter()
	{
		// Removal is attempted only while a footer is attached; any error is logged and ignored.
		if(listView1.getFooterViewsCount() > 0)
		{
			try 
			{
				listView1.removeFooterView(footerView);
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}	
	}
	/**
	 * All three tabs are re-enabled, then the clicked one is disabled so the current tab cannot be
	 * tapped again; the redraw shows the new content.
	 */
	private void refreshTabs(ProfileHolder.Tabs holder, View btn)
	{
		disableTabs(holder);
		btn.setEnabled(false);
		adapter.notifyDataSetChanged();
	}
	private void disableTabs(ProfileHolder.Tabs holder1)
	{
		holder1.opponentsTab.setEnabled(true);
		holder1.performanceTab.setEnabled(true);
		holder1.gamesTab.setEnabled(true);
	}
	/**
	 * Same pattern for the duel and challenge sub-tabs, without a redraw.
	 */
	private void refreshGameTabs(ProfileHolder.GamesTabs holder1, View btn)
	{
		holder1.challengeTab.setEnabled(true);
		holder1.duelTab.setEnabled(true);
		btn.setEnabled(false);
	}

	/**
	 * Adds the fixed rows in order: profile, buttons for other players, XP, top categories when
	 * stats carry them, and the tab bar. Another player's profile with top categories gives five
	 * rows (0 to 4), matching pos 5 in refreshPlayers.
	 */
	private void fillAdapterTop()
	{
		adapter.addItem(playerInfo, 0);
		if (!isItMe)
		{
			adapter.addItem(playerInfo, 1);
		}
		adapter.addItem(playerInfo, 22);

		if (statsData != null && statsData.TopCategories != null) {
			topCategoryTotal = statsData.DuelGameCount;
			adapter.addItem(statsData.TopCategories, 15);
			isFormAdded = true;
		}
		adapter.addItem(playerInfo, 36);
	}
	
	/**
	 * First visit to a tab: page 0, no footer, fresh request.
	 */
	private void tabChangingFirstTime()
	{
		page = 0;
		removeFooter();
		tabRequest();	
	}
	
	/**
	 * Rewrites the tab rows in place from pos: addOrChange overwrites existing rows and appends
	 * past the old end, then any rows left over from the previous tab are removed. The footer
	 * comes back only when isMoreDataAvailable says so.
	 */
	private void refreshPlayers()
	{
		// pos is the index after the fixed rows: own profile 3 rows, plus 1 for another player's
		// buttons, plus 1 for top categories. For example, another player with top categories
		// gives pos 5.
		pos = isItMe?
				(isFormAdded ? 4:3):
					(isFormAdded ? 5:4);
		//removing footer to add items correctly
		removeFooter();
		// Row count before rewriting; addOrChange compares pos + j against it to choose overwrite
		// or append.
		length = adapter.getCount();
		j = 0;
		if(playerType == 3)
		{
			// Rows are written only when the fixed top rows are already in the adapter.
			if(opponentsList != null && adapter.getCount() >= pos )
			{//Adapter: Header, buttons, maybe the form, profile tabs, opponents/games
				j = 0;
				int len = opponentsList.size();
				for (int i = 0; i < len; i++) 
				{
					// An ad row precedes opponents 5, 15, 25 and so on when ads are shown, and it
					// counts toward j like any row.
					if (Statics.showAds() && i % 10 == 4)
					{
						addAdvert("PRINEREL_ZONE_ID", "extra=opponents");
					}
					addOrChange(opponentsList.get(i), 4);
				}
			}
			// A null or empty list shows a single no-data row.
			if(opponentsList == null || opponentsList.size()==0)
			{
				addOrChange(null, 26);
			}
			//removing extra rows
			if(length > pos + j)//extra rows
			{
				// Removes as many rows as remain past pos + j, always at that same index since the
				// rest shifts up; for example length 12, pos 4, j 5 removes three rows at index 9.
				for(int i = length-1; i >= pos+j; i--)
				{
					adapter.removeItem(pos+j);
				}
			}
		}
		else if(playerType == 4)
		{
			if(gamesList != null && adapter.getCount() >= pos )
			{//Adapter: Header, buttons, profile tabs, games
				j = 0;
				// The games tab starts with the sub-tab row, then the form row when form is
				// non-empty.
				addOrChange(playerType, 35);
				if (form != null && form.length() > 0) {
					addOrChange(form, 16);
				}
				int len = gamesList.size();
				for (int i = 0; i < len; i++) 
				{
					// The indexed addAdvert adds an ad only before games 4, 14, 24 and so on.
					addAdvert(i, "PRINEREL_ZONE_ID", 2, "extra=games");
					// In-play games use the my-turn layout (5), any other status the ended layout
					// (6), which also decides their click action.
					addOrChange(gamesList.get(i), gamesList.get(i).Status.equals("inplay")?5:6);
				}
			}
			if(gamesList == null || gamesList.size()==0)
			{
				addOrChange(null, 26);
			}
			//removing extra rows
			if(length > pos + j)
			{
				for(int i = length-1; i >= pos+j; i--)
				{
					adapter.removeItem(pos+j);
				}
			}
		}
		else if(playerType == 5)
		{

			if(challengeList != null && adapter.getCount() >= pos )
			{//Adapter: Header, buttons, profile tabs, games
				j = 0;
				addOrChange(playerType, 35);

				int len = challengeList.size();
				for (int i = 0; i < len; i++)
				{
					// Only the status "ended" gives an ended row (33); any other status gives the
					// running layout (32).
					if (challengeList.get(i).Challenge.GameStatus.equals("ended")) {
						addOrChange(challengeList.get(i), 33);
					} else {
						addOrChange(challengeList.get(i), 32);
					}
				}
			}
			if(challengeList == null || challengeList.size()==0)
			{
				addOrChange(null, 26);
			}
			//removing extra rows
			if(length > pos + j)
			{
				for(int i = length-1; i >= pos+j; i--)
				{
					adapter.removeItem(pos+j);
				}
			}
		}

		else if(playerType == 1)
		{
			// Rebuilds the stats rows in the same order as fillAdapterBottom, except that the ad
			// follows the duel categories whenever ads are shown and soloMaxCount is not
			// recomputed.
			j = 0;
			boolean isNotEmpty = false;
			if(statsData != null && adapter.getCount() >= pos )
			{//Adapter: Header, buttons, profile tabs, stats
				if(statsData.DuelStats != null)
				{
					addOrChange(MSHelper.formatNumberWithThousandsSeparator(statsData.DuelGameCount)+" "+getString(R.string.games), 7);//header
					addOrChange(null, 9);//inner line
					for(int i = 0; i < statsData.DuelStats.length; i++)
						addOrChange(statsData.DuelStats[i], 10);
					isNotEmpty = true;
				}
				
				if(statsData.DuelCategoryStats != null)
				{
					addOrChange(getString(R.string.duel_country_title), 8);//title
					addOrChange(statsData.DuelCategoryStats, 11);//info
					isNotEmpty = true;
				}
				addAdvert("PRINEREL_ZONE_ID", "extra=stats");
				if(statsData.LiveStats != null)
				{
					addOrChange(MSHelper.formatNumberWithThousandsSeparator(statsData.LiveGameCount) + " "+ getString(R.string.games), 19);//header
					addOrChange(null, 9);//inner line
					for(int i = 0; i < statsData.LiveStats.length; i++)
						addOrChange(statsData.LiveStats[i], 20);
					isNotEmpty = true;
				}

				if(statsData.LiveCategoryStats != null)
				{
					addOrChange(getString(R.string.live_country_title), 8);//title
					addOrChange(statsData.LiveCategoryStats, 11);//info
					isNotEmpty = true;
				}

				if(statsData.Challenges != null)
				{
					addOrChange(getString(R.string.challenges), 17);//title
					addOrChange(statsData.Challenges.Stats, 18);//info
					isNotEmpty = true;
				}

				if(statsData.SoloStats != null)
				{
					addOrChange(MSHelper.formatNumberWithThousandsSeparator(statsData.SoloGameCount)+" "+getString(R.string.games), 13);//header
					addOrChange(null, 9);//inner line
					for(int i = 0; i < statsData.SoloStats.length; i++)
						addOrChange(statsData.SoloStats[i], 12);
					isNotEmpty = true;
				}
				
				if(statsData.SoloCategoryStats != null)
				{
					addOrChange(getString(R.string.solo_category_title), 8);//title
					addOrChange(statsData.SoloCategoryStats, 14);//info
					isNotEmpty = true;
				}
	
				if (statsData.DuelStats != null && statsData.DuelStats.length > 0)
				{

				}
			}
			// No stats, or stats without any section, show a single no-data row.
			if(statsData == null || !isNotEmpty)
			{
				addOrChange(null, 26);
			}
			//removing extra rows
			if(length > pos + j)
			{
				for(int i = length-1; i >= pos+j; i--)
				{
					adapter.removeItem(pos+j);
				}
			}
		}
		Statics.log("LIST", listView1.getCount()+"");
		Statics.log("LIST Adapter", listView1.getAdapter().getCount()+"");
		//adding footer back if more data can be loaded
		if(isMoreDataAvailable())
			listView1.addFooterView(footerView);
  	}
	/**
	 * Adds a native ad row when ads are shown; its load callback redraws the list so the ad
	 * appears once ready.
	 */
	private void addAdvert(final String zoneId, String extra) {
		if (Statics.showAds()) {
			addOrChange(new AdNative(ProfileActivity.this, zoneId, 2, extra, new PrineRelViewListener() {
				@Override
				public void onLoad(String network, int position) {
					adapter.notifyDataSetChanged();
				}
			}), 21);
		}
	}

	/**
	 * Indexed variant: adds the ad only when i % 10 == 3, so callers can call it before every
	 * item.
	 */
	private void addAdvert(int i, final String zoneId, int type, String extra) {
		if (Statics.showAds() && i % 10 == 3) 
		{
			addOrChange(new AdNative(ProfileActivity.this, zoneId, type, extra, new PrineRelViewListener() {
				@Override
				public void onLoad(String network, int position) {
					adapter.notifyDataSetChanged();
				}
			}), 21);
		}
	}
	/**
	 * Writes one row at pos + j. For example, pos 4, j 2 and length 10 overwrite index 6, while
	 * length 5 appends; an ad being replaced by another object is destroyed first.
	 */
	private void addOrChange(Object obj1, int holderType)
	{
		if(pos + j >= length)
			adapter.addItem(obj1, holderType);
		else
		{
			Object old = adapter.getItem(pos+j);
			if (old instanceof AdNative && old != obj1)
				((AdNative) old).destroy();
			adapter.setItem(pos+j, obj1, holderType);
		}
		j++;
	}
		

	private boolean isMoreDataAvailable() {
		// Pages are assumed to hold 20 items, so page 1 needs 40 items. Opponents accept at least
		// that many; games and challenges need exactly that many, so 35 games after page 1 means
		// no more data. Stats always return false.
		final int count = (page+1) * 20;
		Statics.log("COUNT", ""+count);

		if(playerType == 3)
			return opponentsList != null  && opponentsList.size() > 0 && opponentsList.size() >= count;
		else if(playerType == 4)
			return gamesList != null  && gamesList.size() > 0 && gamesList.size() == count;
		else if(playerType == 5)
			return challengeList != null  && challengeList.size() > 0 && challengeList.size() == count;
		return false;
	}
	/**
	 * Largest solo TotalCount seen, used to scale the solo rows.
	 */
	private int soloMaxCount;		
	private void fillAdapterBottom()
	{
		// Only the stats tab has rows at first build; the ad goes after the duel categories only
		// when duel stats are non-empty, and the solo maximum is tracked while solo rows are
		// added.
		if(playerType == 1)
		{
			boolean isNotEmpty = false;
			if(statsData != null)
			{
				if(statsData.DuelStats != null)
				{
					adapter.addItem(MSHelper.formatNumberWithThousandsSeparator(statsData.DuelGameCount)+" "+getString(R.string.games), 7);//header
					adapter.addItem(null, 9);//inner line
					for(int i = 0; i < statsData.DuelStats.length; i++)
						adapter.addItem(statsData.DuelStats[i], 10);
					isNotEmpty = true;
				}
				if(statsData.DuelCategoryStats != null)
				{
					adapter.addItem(getString(R.string.duel_country_title), 8);//title
					adapter.addItem(statsData.DuelCategoryStats, 11);//info
					isNotEmpty = true;
				}
				if(statsData.DuelStats != null && statsData.DuelStats.length > 0)
				{
					addAdvert("PRINEREL_ZONE_ID", "extra=stats");
				}

				if(statsData.LiveStats != null)
				{
					adapter.addItem(MSHelper.formatNumberWithThousandsSeparator(statsData.LiveGameCount) + " "+ getString(R.string.games), 19);//header
					adapter.addItem(null, 9);//inner line
					for(int i = 0; i < statsData.LiveStats.length; i++)
						adapter.addItem(statsData.LiveStats[i], 20);
					isNotEmpty = true;
				}

				if(statsData.LiveCategoryStats != null)
				{
					adapter.addItem(getString(R.string.live_country_title), 8);//title
					adapter.addItem(statsData.LiveCategoryStats, 11);//info
					isNotEmpty = true;
				}

				if(statsData.Challenges != null)
				{
					adapter.addItem(getString(R.string.challenges), 17);//title
					adapter.addItem(statsData.Challenges.Stats, 18);//info
					isNotEmpty = true;
				}

				if(statsData.SoloStats != null)
				{
					adapter.addItem(MSHelper.formatNumberWithThousandsSeparator(statsData.SoloGameCount)+" "+getString(R.string.games), 13);//header
					adapter.addItem(null, 9);//inner line
					for(int i = 0; i < statsData.SoloStats.length; i++)
					{
						adapter.addItem(statsData.SoloStats[i], 12);						
						if(soloMaxCount < statsData.SoloStats[i].TotalCount)
							soloMaxCount = statsData.SoloStats[i].TotalCount;
					}
					isNotEmpty = true;
				}

				if(statsData.SoloCategoryStats != null)
				{
					adapter.addItem(getString(R.string.solo_category_title), 8);//title
					adapter.addItem(statsData.SoloCategoryStats, 14);//info
					isNotEmpty = true;
				}
			}
			if(statsData == null || !isNotEmpty)
			{
				adapter.addItem(null, 26);
			}
		}
	}

	
	private void showReportPopup() 
	{		
		final View popupLayout	= getLayoutInflater().inflate(R.layout.layout_popup_report, null);
		
		// Any report popup still held is closed before the field is replaced by a new one.
		try{			
			if(popupWindowReport != null)
				closePopup(popupWindowReport);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Full-screen and focusable, so the popup takes all touches until it is closed.
		popupWindowReport = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		final  RadioButton r1 = (RadioButton)popupLayout.findViewById(R.id.radioButton);
		final  RadioButton r2 = (RadioButton)popupLayout.findViewById(R.id.radioButton2);
		final Button closeBtn = (Button) popupLayout.findViewById(R.id.close_img_btn);
		final TextView sendBtn = (TextView) popupLayout.findViewById(R.id.sendReportBtn);
				
		
		((ViewGroup)popupLayout).getChildAt(0).setAnimation(
				AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.appear));
		popupWindowReport.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
		SoundUtils.getInstance(popupLayout.getContext()).Play(8);
		
	   // When Cancel button is clicked,close popup window
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
	        public void onClick(View v)
	        {	        	
	     		closePopup();
	        }       
	    });
		
		sendBtn.setOnClickListener(new View.OnClickListener()
		{
	        public void onClick(View v)
	        {	        	
	        	// The first radio button sends reason 0, any other choice sends 1; the popup
	        	// closes right after the report call.
	        	WSApi.getInstance(ProfileActivity.this).report(playerInfo.Id, r1.isChecked()? 0:1);
	        	closePopup();
	        }
	    });
	}

	private void closePopup()
	{
		if(popupWindowReport != null)
		{
			// Closing is posted to the handler, which plays a sound and runs the disappear
			// animation; the popup is dismissed when the animation ends, and errors are only
			// logged.
			getHandler().post(new Runnable() 
	        {
	            @Override
	            public void run()  
	            {
	            	try
	            	{
	            		ViewGroup popupLayout = (ViewGroup) popupWindowReport.getContentView();
						SoundUtils.getInstance(popupLayout.getContext()).Play(7);									
						Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
						popupLayout.getChildAt(0).startAnimation(animation);
						animation.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								Statics.log("ANIM", "animation started");
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {								
								try
								{
									popupWindowReport.dismiss();
								}
								catch(Exception ex)
								{
									ex.printStackTrace();
								}
							}
						});
	            	}
	            	catch(Exception ex)
            		{
            			ex.printStackTrace();
            		}
	            }
	        });
		}
	
	}
	   
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The chat action is hidden on this screen; the buttons row offers chat instead.
		menu.findItem(R.id.action_chat).setVisible(false);
		return super.onPrepareOptionsMenu(menu);	
	}
	@Override
	public void update(final String action, final Object... data) {
		super.update(action, data);
		// The superclass sees each event first; the handling here is posted to the handler, and
		// any exception from a bad payload is logged instead of thrown.
		getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Follow payloads carry the Following as their first data item.
					if (action.equals("DPFollowNotification"))
					{
						showFollowOkNotification((Following) data[0]);
					} else if (action.equals("DPUnfollowNotification "))
					{
						showUnfollowOkNotification((Following) data[0]);
					} else if (action.equals("DPMyProfileViewModelChangedNotification"))
					{
						handleMyProfileChangedNotification();
					} else if (action.equals("DPInvitationSentNotification"))
					{

						// The invitation observers are single-use: each removes only its own
						// registration when its event arrives, and the play button registers them
						// again.
						MSSubscription.getInstance().removeObserver("DPInvitationSentNotification", ProfileActivity.this);
					} else if (action.equals("DPInvitationSentErrorNotification"))
					{
						MSSubscription.getInstance().removeObserver("DPInvitationSentErrorNotification", ProfileActivity.this);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});

	}

}
