/*
 * Base activity that wraps each subclass's screen in a shared frame: a loading overlay, a bottom
 * bar of five tabs, a custom title bar with a spin badge, and a right-side drawer that lists chat
 * sessions or player search results. A subclass passes its layout to setContentView, which
 * inflates it into the frame, finds the shared views and, when an action bar exists, builds the
 * drawer toggle and chat adapter. Model changes arrive through MSSubscription observers that are
 * registered in onCreate and removed in onDestroy, and update() handles them on the handler.
 * Lifecycle hooks record the top activity and pause time in Statics and forward every stage to
 * PrineRel. A difficulty popup stores the chosen level in gameType and sends an automatch request
 * over WSApi.
 */
package wordsearch;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.ChatSession;
import DataModel.MSUser;
import DataModel.PlayerInfo;
import DataModel.VideoWatchSpinKey;

import prinerel.sdk.base.PrineRel;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import content.AnnouncementActivity;
import content.GamesActivity;
import content.LeaderboardActivity;
import content.PurchaseActivity;
import content.Splash;
import content.chat.ChatDetailActivity;
import content.community.CommunityActivity;
import content.community.CommunityFilterActivity;
import content.login.JoinTheCommunityActivity;
import content.spin.SpinViewController;

import holder.ChatHolder;
import holder.FriendsHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import observer.MSSubscription;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Views such as loadingView are only set by setContentView, and onStop calls showLoading, so a
 * subclass must call setContentView before it is stopped and before any of the view helpers below.
 */
public class Layout extends BaseLayout {
	public TextView gameCountText;
	public TextView msgCountText;
	public LinearLayout loadingView;

	public TextView headSpinText;
	public TextView titleTextView;
	public ImageView headSpinButton;

	private ImageView communityButton;

	private ListBaseAdapter mChatAdapter;

	private EditText mChatView;
	private MenuItem mChatItem;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerChatListView;

	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Set true when the load-more row starts a fetch and cleared when the chats notification is
	 * handled. While it is true, further redraws of that row start no new request.
	 */
	private boolean isChatLoading;
	/**
	 * Flipped each time the drawer enters STATE_SETTLING, so it tracks whether the last settle was
	 * treated as opening or closing.
	 */
	private boolean isDrawerOpenning;

	/**
	 * Counts previous-page fetches since this activity was built. reloadMyChatSessions scrolls to
	 * loadingTimes * 25, so after 2 fetches the list jumps to row 50.
	 */
	private int loadingTimes = 0;
	/**
	 * True from loadPreviousSessions until the next reload finishes, so only reloads caused by
	 * paging move the list position.
	 */
	private boolean isPreviousPageBeingFetched = false;

	private PopupWindow popupDifficulty;
	
	/**
	 * Difficulty sent by the play button. It is reset to "medium" every time the popup opens.
	 */
	private String gameType = "medium";

	/**
	 * Reassigned on every showDifficultyPopup call, and changeEnability reads these fields, so it
	 * only works after a popup has been built.
	 */
	protected Button easy, medium,hard,pro;
	
	public VideoWatchSpinKey videoWatchSpinKey;

	private RelativeLayout spinIconContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These five registrations pair with the single removeObserver call in onDestroy.
		// Notifications then reach update().
		super.onCreate(savedInstanceState);

		MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
		MSSubscription.getInstance().addObserver("DPPlayerGameInfoChangedNotification", this);
		MSSubscription.getInstance().addObserver("DPMyMatchesViewModelChangedNotification", this);
		MSSubscription.getInstance().addObserver("DPMyChatsViewModelChangedNotification", this);
		MSSubscription.getInstance().addObserver("DPMyAnnouncementsViewModelChangedNotification", this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Stays true until onStop, so it marks the span in which this activity is visible.
		isActivityOnTop = true;

		Tracker t = ((ApplicationStart) getApplication()).getTracker(ApplicationStart.TrackerName.APP_TRACKER);
		// The screen name combines the class name with a flag that is true only when the intent
		// extra FROM_ANOTHER_1 equals 1. A missing extra defaults to 0 and gives false.
		t.setScreenName(Statics.getAnalyticsScreenName(this.getClass().getName(),
				getIntent().getIntExtra("FROM_ANOTHER_1", 0) == 1 ? true : false));
		t.send(new HitBuilders.AppViewBuilder().build());

		// Runs on every start, but the delayed runnable throttles the version check itself.
		refreshParameters();
		PrineRel.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		isActivityOnTop = false;
		// Hides the overlay a tab tap showed before it started another activity, so the overlay is
		// gone when the user comes back here.
		showLoading(false);

		super.onStop();
		PrineRel.getInstance().onStop(this);

	}

	/**
	 * True between onStart and onStop.
	 */
	public boolean isActivityOnTop;

	@Override
	protected void onResume() {
		super.onResume();

		// A weak reference lets the static field point at the most recently resumed Layout without
		// keeping a destroyed activity in memory. showDifficultyPopup anchors its popup to this
		// view.
		Statics.LayoutOnTop = new WeakReference<Layout>(this);
		// onPause overwrites this value with the pause time in milliseconds.
		Statics.AppTakenToBackgroundAt = 99;
		// The application's background checker is created the first time any Layout resumes, and
		// only if it does not exist yet.
		if( ((ApplicationStart)getApplication()).backgroundChecker==null){
			((ApplicationStart)getApplication()).initBackgroundChecker();
		}
		MessageUtility.getInstance().LayoutResumed();

		PrineRel.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		// The pause time is stored before super.onPause so it is set before any other pause
		// handling runs.
		Statics.AppTakenToBackgroundAt = System.currentTimeMillis();
		MessageUtility.getInstance().LayoutPaused();

		super.onPause();
		PrineRel.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering comes first so no notification is delivered to an activity that is being
		// torn down.
		MSSubscription.getInstance().removeObserver(this);
		super.onDestroy();
		PrineRel.getInstance().onDestroy(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * LayoutMainView is the root frame built in setContentView. invisibleView lives in the title
	 * bar and is shown by addInvisibleItem.
	 */
	public View LayoutMainView, invisibleView;

	@Override
	public void setContentView(int layoutResID) {

		LayoutMainView = getLayoutInflater().inflate(R.layout.activity_layout, null);
		RelativeLayout layout = (RelativeLayout)LayoutMainView.findViewById(R.id.content_view);
		// Passing the container as parent attaches the subclass views inside content_view.
		getLayoutInflater().inflate(layoutResID, layout);

		gameCountText = (TextView) LayoutMainView.findViewById(R.id.textViewGameCount);
		msgCountText = (TextView) LayoutMainView.findViewById(R.id.textViewChatCount);
		loadingView = (LinearLayout) LayoutMainView.findViewById(R.id.viewLoader);
		mDrawerLayout = (DrawerLayout) LayoutMainView.findViewById(R.id.drawer_layout);
		mDrawerChatListView = (ListView) LayoutMainView.findViewById(R.id.list_view_right);

		// top bar
		View cView = getLayoutInflater().inflate(R.layout.layout_main_title, null);

		headSpinButton = (ImageView) cView.findViewById(R.id.headSpinButton);
		headSpinText = (TextView) cView.findViewById(R.id.spinCount);
		spinIconContainer = (RelativeLayout) cView.findViewById(R.id.spin_container);
		invisibleView = cView.findViewById(R.id.invisibleView);
		// This looks up the same id as headSpinButton, so both fields refer to one ImageView and
		// showFilterButton changes that image.
		communityButton = (ImageView) cView.findViewById(R.id.headSpinButton);
		titleTextView = (TextView) cView.findViewById(R.id.titleTextView);

		ActionBar mActionBar = getActionBar();
		// Without an action bar neither the toggle nor the chat adapter is created. mDrawerToggle
		// then stays null, which the chats handler, onPostCreate and onConfigurationChanged all
		// check for.
		if (mActionBar != null) {
			mActionBar.setHomeButtonEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setIcon(android.R.color.transparent);
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#84d1dd")));

			ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			mActionBar.setCustomView(cView, lp1);

			// Each time the drawer starts settling, the toggle expands or collapses the chat menu
			// item, alternating with isDrawerOpenning. The item's expand listener then opens or
			// closes the drawer, and a collapse also clears the search box.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);
					if (newState == DrawerLayout.STATE_SETTLING) {
						if (!isDrawerOpenning) {
							if (mChatItem != null) {
								mChatItem.expandActionView();
								isDrawerOpenning = true;
								invalidateOptionsMenu();
							}
						} else {
							if (mChatItem != null) {
								mChatItem.collapseActionView();
								isDrawerOpenning = false;
								invalidateOptionsMenu();
							}
						}
					}
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					invalidateOptionsMenu();
					super.onDrawerOpened(drawerView);
				}

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					invalidateOptionsMenu();
					super.onDrawerClosed(view);
				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.addDrawerListener(mDrawerToggle);
			// The drawer stays locked closed until releaseDrawer unlocks its right side.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			// This must come after mDrawerToggle is assigned, because the initial load in
			// handleMyChatsViewModelChangedNotification does nothing while the toggle is null.
			setChatAdapter();
		}
		// The action bar is hidden once set up, and addInvisibleItem shows it again later.
		if (getActionBar() != null)
			getActionBar().hide();

		// Runs after msgCountText is found, since it writes that view.
		refreshUnreadMessageCount();
		super.setContentView(LayoutMainView);

		Statics.InitializeDrawpath(this);
	}

	public void releaseDrawer() {
		// Unlocks only the right-gravity drawer, so the chat list can then be swiped open.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}

	public void addInvisibleItem() {

		// Shows the action bar hidden in setContentView, together with the invisible placeholder
		// view.
		getActionBar().show();
		invisibleView.setVisibility(View.VISIBLE);

	}

	public void hideSpinButton() {

		spinIconContainer.setVisibility(View.GONE);

	}
	public void ShowSpinButton(){
		// Each call makes the container visible and sets a new listener that opens
		// SpinViewController.
		spinIconContainer.setVisibility(View.VISIBLE);
		spinIconContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Layout.this, SpinViewController.class);
				startActivity(intent);
			}
		});
	}
	public void changeSpinIcon(){
		// Shows a "!" badge when the time since LastBannerViewAt, as measured by
		// MSHelper.elapsedTimeSince, exceeds the configured video spin timeout. For example, an
		// elapsed value of 400 against a timeout of 300 shows it. If the profile, player info or
		// reward config is null, the badge is hidden.
		if(Statics.MyProfileViewModel!= null && Statics.MyProfileViewModel.mDPPlayerInfo !=null && Statics.ConfigParams.Configs.BannerViewSpinReward != null  
				&& MSHelper.elapsedTimeSince(Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt) > Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout() ){
			headSpinText.setText("!");
			headSpinText.setVisibility(View.VISIBLE);
		}
		else {
			headSpinText.setVisibility(View.GONE);	
		}
	}

	public void showFilterButton() {
		// Because communityButton is the head spin image, this turns the spin button into a filter
		// button that opens CommunityFilterActivity.
		communityButton.setImageResource(R.drawable.ic_menu_filter);
		communityButton.setBackgroundResource(R.color.transparent);
		communityButton.setVisibility(View.VISIBLE);
		communityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//move to filter page.
				Intent intent = new Intent(Layout.this, CommunityFilterActivity.class);
				startActivity(intent);
			}
		});

		spinIconContainer.setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);

		mChatItem = menu.findItem(R.id.action_chat);
		mChatView = (EditText) mChatItem.getActionView().findViewById(R.id.txt_search);
		setupChatView(mChatItem);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs after each invalidateOptionsMenu call and redraws the chat icon with the current
		// unread session count. If drawing fails, the error is printed and the previous icon
		// stays.
		if (Statics.MyChatsViewModel != null) {
			try {
				mChatItem.setIcon(buildCounterDrawable(Statics.MyChatsViewModel.unreadSessionCount));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Renders the counter layout off screen into a bitmap. A count of 0 hides the number, and any
	 * other count shows it, for example "7". The view is measured UNSPECIFIED so it takes its
	 * natural size, then laid out at that size. The drawing cache is read before it is disabled.
	 */
	private Drawable buildCounterDrawable(int count) {
		View view = LayoutInflater.from(this).inflate(R.layout.counter_menuitem_layout, null);
		if (count == 0) {
			View counterTextPanel = view.findViewById(R.id.textChatCount);
			counterTextPanel.setVisibility(View.GONE);
		} else {
			TextView textView = (TextView) view.findViewById(R.id.textChatCount);
			textView.setText("" + count);
			textView.setVisibility(View.VISIBLE);
		}

		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		return new BitmapDrawable(getResources(), bitmap);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings and chat are consumed without action because the chat item works through its
		// action-view expand listener. Other ids go to the superclass.
		switch (item.getItemId()) {
		case R.id.action_settings:
			break;
		case R.id.action_chat:

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public boolean isDrawerOpening() {
		return isDrawerOpenning;
	}

	public boolean isDrawerOpen() {
		// Checks the real drawer state, unlike isDrawerOpening, which reflects the last settle
		// direction.
		return mDrawerLayout.isDrawerOpen(mDrawerChatListView);
	}

	boolean isSearchRequesting = false;

	private void refreshParameters() {
		// After 200 ms the config is refreshed on every start. The server version check runs at
		// most once per 15 minutes across all Layouts, because the timestamp is static. If the
		// last check was at time T, the next runs once now >= T + 900000 ms.
		getHandler().postDelayed(new Runnable() {
			public void run() {
				Statics.ConfigParams.refreshConfig();
				
				if (Statics.lastVersionControlCalled <= System.currentTimeMillis() - (15L*60L*1000L)) {
					// The timestamp is stored before the request, so the 15-minute wait also
					// applies when the request fails.
					Statics.lastVersionControlCalled = System.currentTimeMillis();
					HTTPApi.getInstance().checkVersion(getApplicationContext(), new HTTPApiListener() {
						
						@Override
						public void success(Object value) {
							JSONObject json = (JSONObject) value;
							// A missing status reads as "" and does nothing. "update" marks an
							// update as needed, opens Splash and finishes this activity.
							if (json.optString("status", "").equals("update")) {
								Statics.UpdateNeeded = true;
								Intent intent = new Intent(Layout.this, Splash.class);
								startActivity(intent);
								finish();
							}
						}
						
						@Override
						public void failure(String error) {
							
						}
					});
				}
			}
		}, 200);
	}

	/**
	 * The text badge counts only unacted announcements, for example 3 shows "3", and 0 or a null
	 * model hides it. Unread chats are shown separately on the menu icon, which
	 * invalidateOptionsMenu redraws.
	 */
	public void refreshUnreadMessageCount() {
		int countz = 0;

		if (Statics.MyChatsViewModel != null) {
			invalidateOptionsMenu();
		}

		if (Statics.MyNotificationsViewModel != null && Statics.MyNotificationsViewModel.getunactedAnnouncementCount() > 0) {
			countz += Statics.MyNotificationsViewModel.getunactedAnnouncementCount();
		}
		if (countz == 0)
			msgCountText.setVisibility(View.GONE);
		else {
			msgCountText.setText("" + countz);
			msgCountText.setVisibility(View.VISIBLE);
		}
	}

	public void showTopTitle() {
		titleTextView.setVisibility(View.VISIBLE);
	}

	public void setTop(String title) {
		// The title view is looked up again from the window and its parent container is made
		// visible along with the new text.
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(title);
		((ViewGroup) titleTextView.getParent()).setVisibility(View.VISIBLE);
	}

	public void setTopTitle(final String title) {
		// When the action bar is showing, the text is set after 200 ms, and if the bar has been
		// hidden by then, the view is looked up again and its parent shown. When the bar is
		// hidden, setTop applies the title at once.
		if (getActionBar().isShowing()) {
			getHandler().postDelayed(new Runnable() {
				public void run() {
					if (!getActionBar().isShowing()) {
						titleTextView = (TextView) findViewById(R.id.titleTextView);
						((ViewGroup) titleTextView.getParent()).setVisibility(View.VISIBLE);
					}
					titleTextView.setText(title);
					showTopTitle();
				}
			}, 200);
		}

		else
			setTop(title);
	}

	public void showTab() {
		((ViewGroup) LayoutMainView.findViewById(R.id.bottomest)).setVisibility(View.VISIBLE);
		final ImageView img1 = (ImageView) LayoutMainView.findViewById(R.id.imageButton1);
		final RelativeLayout tab1 = (RelativeLayout) LayoutMainView.findViewById(R.id.tab1);
		final ImageView img2 = (ImageView) LayoutMainView.findViewById(R.id.imageButton2);
		final RelativeLayout tab2 = (RelativeLayout) LayoutMainView.findViewById(R.id.tab2);
		final ImageView img3 = (ImageView) LayoutMainView.findViewById(R.id.imageButton3);
		final RelativeLayout tab3 = (RelativeLayout) LayoutMainView.findViewById(R.id.tab3);
		final ImageView img4 = (ImageView) LayoutMainView.findViewById(R.id.imageButton4);
		final RelativeLayout tab4 = (RelativeLayout) LayoutMainView.findViewById(R.id.tab4);
		final ImageView img5 = (ImageView) LayoutMainView.findViewById(R.id.imageButton5);
		final RelativeLayout tab5 = (RelativeLayout) LayoutMainView.findViewById(R.id.tab5);

		tab1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AnimHelper.btnTouchDownAnim(tab1);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					SoundUtils.getInstance(v.getContext()).Play(24);

					AnimHelper.btnTouchUpAnim(tab1);

					// An unregistered user is sent to login, and no loader is shown for this tab.
					if (MSUser.getInstance().IsRegistered() == false) {
						login();

					} else {
						showLoading(true);

						// The 300 ms delay lets the release animation and loader appear before the
						// next activity starts.
						getHandler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(Layout.this, LeaderboardActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}, 300);
					}
					retVal = false;
				} else {
					retVal = false;
				}
				return retVal;
			}
		});
		tab2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AnimHelper.btnTouchDownAnim(tab2);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					AnimHelper.btnTouchUpAnim(tab2);
					showLoading(true);
					// COMMUNITY
					SoundUtils.getInstance(v.getContext()).Play(24);

					getHandler().postDelayed(new Runnable() {
						public void run() {

							Intent intent = new Intent(Layout.this, CommunityActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}, 300);
					retVal = false;
				} else {
					retVal = false;
				}
				return retVal;
			}
		});
		// matches
		tab3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AnimHelper.btnTouchDownAnim(tab3);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					SoundUtils.getInstance(v.getContext()).Play(24);
					AnimHelper.btnTouchUpAnim(tab3);
					showLoading(true);
					getHandler().postDelayed(new Runnable() {
						public void run() {

							// Unlike the other tabs, the matches tab opens its screen through
							// goToMatchesScreen rather than an intent built here.
							goToMatchesScreen();
						}
					}, 300);
					retVal = false;
				} else {
					retVal = false;
				}

				return retVal;
			}
		});
		tab4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AnimHelper.btnTouchDownAnim(tab4);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					SoundUtils.getInstance(v.getContext()).Play(24);
					AnimHelper.btnTouchUpAnim(tab4);
					showLoading(true);
					getHandler().postDelayed(new Runnable() {
						public void run() {

							Intent intent = new Intent(Layout.this, AnnouncementActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}, 300);
					retVal = false;
				} else {
					retVal = false;
				}
				return retVal;
			}
		});
		tab5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AnimHelper.btnTouchDownAnim(tab5);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					SoundUtils.getInstance(v.getContext()).Play(24);
					AnimHelper.btnTouchUpAnim(tab5);
					showLoading(true);
					getHandler().postDelayed(new Runnable() {
						public void run() {

							Intent intent = new Intent(Layout.this, PurchaseActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}, 300);
					retVal = false;
				} else {
					retVal = false;
				}

				return retVal;
			}
		});
		// The first class whose name is contained in this activity's class name gets its tab
		// disabled and highlighted. A disabled view does not pass touches to its OnTouchListener,
		// so tapping the current screen's tab does nothing.
		String myClass = this.getClass().getName();
		if (myClass.contains(LeaderboardActivity.class.getName())) {
			tab1.setEnabled(false);
			img1.setImageResource(R.drawable.leaderboardicon02);
			tab1.setBackgroundResource(R.color.tab_selected);
		} else if (myClass.contains(CommunityActivity.class.getName())) {
			tab2.setEnabled(false);
			img2.setImageResource(R.drawable.communityicon02);
			tab2.setBackgroundResource(R.color.tab_selected);
		} else if (myClass.contains(GamesActivity.class.getName())) {
			tab3.setEnabled(false);
			img3.setImageResource(R.drawable.gamescreenicon02);
			tab3.setBackgroundResource(R.color.tab_selected);
		} else if (myClass.contains(AnnouncementActivity.class.getName())) {
			tab4.setEnabled(false);
			img4.setImageResource(R.drawable.notification02);
			tab4.setBackgroundResource(R.color.tab_selected);
		} else if (myClass.contains(PurchaseActivity.class.getName())) {
			tab5.setEnabled(false);
			img5.setImageResource(R.drawable.shopicon02);
			tab5.setBackgroundResource(R.color.tab_selected);
		}
	}

	public void sendEvent(int id) {
		// Sends an event in category "android_event" whose action is the string resource with this
		// id.
		Tracker tracker = ((ApplicationStart) getApplication()).getTracker(ApplicationStart.TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("android_event")
				.setAction(getString(id))
				.build());
	}
	public void sendEvent(String action) {
		Tracker tracker = ((ApplicationStart) getApplication()).getTracker(ApplicationStart.TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("android_event")
				.setAction(action)
				.build());
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Calligraphy wraps the base context so that views inflated by this activity get its
		// custom font handling.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void update(final String action, final Object... data) {
		// The notification is handled on the activity handler's looper, not on the thread that
		// notified. Any exception is printed so one failing update does not stop later ones.
		getHandler().post(new Runnable() {
			public void run() {
				try {
					if (action.equals("DPMyMatchesViewModelChangedNotification")) {

					}// DPMyMatchesViewModelChangedNotification end
					else if (action.equals("DPMyChatsViewModelChangedNotification")) {
						refreshUnreadMessageCount();
						handleMyChatsViewModelChangedNotification();
					} else if (action.equals("DPMyAnnouncementsViewModelChangedNotification")) {
						refreshUnreadMessageCount();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}// run end
		});// post end
	}// update end

	public void showLoading(boolean loading) {
		// Setting even a null click listener makes the overlay clickable, so while it is visible
		// it consumes taps meant for the views under it.
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		loadingView.setOnClickListener(null);
	}

	public void setLoadingBackground(int res) {
		loadingView.setBackgroundResource(res);
	}

	public void login() {
		// Opens the join screen with FROM=FEATURE and CLEAR_TOP, as used by the leaderboard tab
		// for unregistered users.
		Intent intent = new Intent(Layout.this, JoinTheCommunityActivity.class);
		intent.putExtra("FROM", "FEATURE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}

	private void setChatAdapter() {
		// Builds the drawer adapter. Rows are recycled by view type, and each holder is bound to
		// its session or player. A load-more row starts the next page when it is drawn, unless a
		// load is already running. Clicks open ChatDetailActivity with extra "P". The null
		// load-more item matches neither instanceof branch and is ignored.
		try {
			mChatAdapter = new ListBaseAdapter();
			ListBaseAdapterListener listener = new ListBaseAdapterListener() {
				@Override
				public View onListGetView(int position, View view, ViewGroup parent) {
					int type = mChatAdapter.getItemViewType(position);
					Object object = mChatAdapter.getItem(position);

					// row types: 0 = chat session, 3 = player search result, 5 = load more
					if (view == null) {
						switch (type) {
						case 0:
							view = getLayoutInflater().inflate(R.layout.row_chat_session, null);
							view.setTag(new ChatHolder(view));
							break;

						case 3:
							view = getLayoutInflater().inflate(R.layout.row_my_matches_invitatios, null);
							view.setTag(new FriendsHolder.FriendsItemHolder(view));
							break;

						case 5:
							view = getLayoutInflater().inflate(R.layout.row_loading_more, null);
							break;
						}// in case end
					}// if null end

					switch (type) {
					case 0:
						ChatHolder holder = (ChatHolder) view.getTag();

						// Only session rows get a holder tag. If the tag is missing, the row is
						// returned without new data.
						if (holder != null) {
							holder.setData((ChatSession) object);
							// Unread sessions get a highlight background and text color, and read
							// ones get the normal row colors.
							if (((ChatSession) object).IsUnreadMessage) {
								holder.layout.setBackgroundResource(R.color.chat_unread_bg);
								holder.text.setTextColor(getResources().getColor(R.color.select_text));
							} else {
								holder.layout.setBackgroundResource(R.color.row_bg);
								holder.text.setTextColor(getResources().getColor(R.color.chat_inner_text));
							}
						}
						break;

					case 3:
						FriendsHolder.FriendsItemHolder invitationHolder = (FriendsHolder.FriendsItemHolder) view.getTag();
						invitationHolder.setData((PlayerInfo) object);
						break;

					case 5:
						if (isChatLoading == false)
							loadPreviousSessions();
						break;
					}// in case end

					return view;
				}// view get end
			};
			mChatAdapter.setListener(listener);

			// Fills the adapter from the current chat model before it is attached to the list.
			handleMyChatsViewModelChangedNotification();

			mDrawerChatListView.setAdapter(mChatAdapter);

			mDrawerChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object obj = mChatAdapter.getItem(position);
					if (obj instanceof ChatSession) {
						Intent intent = new Intent(Layout.this, ChatDetailActivity.class);
						intent.putExtra("P", ((ChatSession) obj).Participant);
						startActivity(intent);
					} else if (obj instanceof PlayerInfo) {
						Intent intent = new Intent(Layout.this, ChatDetailActivity.class);
						intent.putExtra("P", (PlayerInfo) obj);
						startActivity(intent);
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ////////CHAT FUNCTIONS//////////
	private void loadPreviousSessions() {
		// These flags are set before the request so that redraws of the load-more row during the
		// fetch start no second request. The resulting chats notification clears them through
		// handleMyChatsViewModelChangedNotification.
		isChatLoading = true;
		loadingTimes++;
		isPreviousPageBeingFetched = true;

		Statics.MyChatsViewModel.loadPreviousSessions();
	}

	private void handleMyChatsViewModelChangedNotification() {
		// Does nothing until the drawer toggle exists. isPreviousPageBeingFetched is cleared only
		// after the reload, which reads it to decide whether to scroll.
		if (mDrawerToggle != null) {
			isChatLoading = false;
			reloadMyChatSessions();
			isPreviousPageBeingFetched = false;
		}
	}

	private void reloadMyChatSessions() {
		// Drops a trailing load-more row and clears the adapter. It then adds one type-0 row per
		// session in chatList order and appends a null type-5 row when the model reports more
		// pages.
		if (mChatAdapter.getItemViewType(mChatAdapter.getCount() - 1) == 5)
			mChatAdapter.removeItem(mChatAdapter.getCount() - 1);
		mChatAdapter.removeAll();

		for (int i = 0; i < Statics.MyChatsViewModel.chatList.size(); i++) {
			ChatSession msg = Statics.MyChatsViewModel.chatList.get(i);
			mChatAdapter.addItem(msg, 0);
		}

		if (Statics.MyChatsViewModel.isMorePagesAvailable)
			mChatAdapter.addItem(null, 5);

		if (isPreviousPageBeingFetched)
			try {
				// Moves the list to loadingTimes * 25 after paging, for example row 75 after the
				// third page. Any exception from the call is ignored.
				mDrawerChatListView.setSelection(loadingTimes * 25);

			} catch (Exception ex) {
			}
	}

	public void setupChatView(MenuItem upChatView) {
		// After every edit, non-empty text sends a server search for page 0, and empty text
		// restores the session list.
		mChatView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String search = mChatView.getText().toString();
				if (search.length() > 0) {
					requestChattablePlayers(search, 0);
				} else {
					handleMyChatsViewModelChangedNotification();
				}
			}
		});
		mChatView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action to the default handling.
				return false;
			}
		});

		mChatItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				// Expanding the chat item opens the drawer, so the drawer toggle and the menu item
				// stay in step.
				openChatList();
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				// Clearing the text triggers afterTextChanged with empty text, which reloads the
				// session list before the keyboard is hidden and the drawer closes.
				mChatView.getText().clear();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mChatView.getWindowToken(), 0);

				closeChatList();
				return true;
			}
		});
	}

	public void closeChatList() {
		Statics.log("CHAT", "Close Chat List worked");
		mDrawerLayout.closeDrawer(mDrawerChatListView);
	}

	public void openChatList() {
		Statics.log("CHAT", "Open Chat List worked");
		mDrawerLayout.openDrawer(mDrawerChatListView);
	}

	private void requestChattablePlayers(final String searchTag, int page) {
		// A request is sent for every non-empty edit. A successful response replaces all rows with
		// type-3 player rows and sets the adapter again to redraw the list. A failure leaves the
		// list empty.
		isSearchRequesting = true;
		HTTPApi.getInstance().searchChat(searchTag, MSUser.getInstance().UserId, page, new HTTPApiListener() {
			@Override
			public void success(Object value) {
				if (!searchTag.equals(mChatView.getText().toString()))
					return;
				ArrayList<PlayerInfo> playerList = (ArrayList<PlayerInfo>) value;

				mChatAdapter.removeAll();
				for (PlayerInfo player : playerList)
					mChatAdapter.addItem(player, 3);

				isSearchRequesting = false;
				mDrawerChatListView.setAdapter(mChatAdapter);
			}

			@Override
			public void failure(String error) {
				if (!searchTag.equals(mChatView.getText().toString()))
					return;
				mChatAdapter.removeAll();
			}
		});
	}

	// /////WS//////

	public void makeLoginRequestWithEmail() {

		// With an open socket, this logs in with the stored email and access code. Otherwise it
		// asks WSApi to connect first.
		if (WSApi.getInstance(this).isWebSocketOpen()) {
			WSApi.getInstance(this).loginWithEmail(MSUser.getInstance().RegisterEmail,
					MSUser.getInstance().AccessCode);
		} else {
			WSApi.getInstance(this).ConnectWebSocket(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Any popup message pane is closed before the default back handling runs.
		MessageUtility.getInstance().ClosePopupMessagePane();

		super.onBackPressed();
	}

	public void LogoutAndClearAllData() {
		// Logs out of Facebook, clears the image caches and resets the stored user info and login
		// type. It then closes the socket and opens one not signed in, as at a fresh start, for the
		// next sign-in. It notifies DPLoggedOutNotification and wipes preferences.
		// A KEY_HOW_TO value of 1 is read before the wipe and written back afterwards, so that
		// flag survives logout.
		LoginManager fbLoginManager = LoginManager.getInstance();
		fbLoginManager.logOut();

		try {
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception ex) {
			// ignored
		}

		boolean isHowToShown = false;
		if (DPPreferences.getInstance(this).getInt("KEY_HOW_TO") == 1) {
			isHowToShown = true;
		}

		DPPreferences.getInstance(this).StoreUserInfo(null);
		MSUser.getInstance().LoginType = DPPreferences.getInstance(this).RestoreUserInfo();

		WSApi.getInstance(this).CloseWebSocket();
		WSApi.getInstance(this).ConnectWebSocket(false);

		MSSubscription.getInstance().notifyObservers("DPLoggedOutNotification", this);

		DPPreferences.getInstance(this).clearAllData();

		if (isHowToShown) {
			DPPreferences.getInstance(this).set("KEY_HOW_TO", 1);
		}
	}

	
	/// POP UP WINDOWS ////
	public void showDifficultyPopup(PlayerInfo... pInfo) {
		// Each call resets the difficulty to medium, dismisses any earlier popup and builds a new
		// full-screen popup.
		gameType = "medium";
		LayoutInflater layoutInflater = getLayoutInflater();
		View popup = layoutInflater.inflate(R.layout.layout_popup_choose_difficulty, null);

		try {
			if (popupDifficulty != null) {
				popupDifficulty.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The last argument makes the popup focusable, so it takes input while it is shown.
		popupDifficulty = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		easy = (Button) popup.findViewById(R.id.easyButton);
		medium = (Button) popup.findViewById(R.id.mediumButton);
		hard = (Button) popup.findViewById(R.id.hardButton);
		pro = (Button) popup.findViewById(R.id.proButton);
		
		Button playBtn = (Button) popup.findViewById(R.id.playBtn);
		
		easy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gameType = "easy";
				changeEnability(easy);	
			}
		});
		
		medium.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gameType = "medium";
				changeEnability(medium);
			}
		});
		
		hard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gameType = "hard";
				changeEnability(hard);
			}
		});
		
		pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gameType = "pro";
				changeEnability(pro);
				
			}
		});
		
		playBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the currently selected difficulty with language "EN", then animates the
				// popup out.
				WSApi.getInstance(Layout.this).automatch(gameType, "EN");
				closePopup(popupDifficulty);
			}
		});
		
		Button closeBtn = (Button) popup.findViewById(R.id.close_img_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePopup(popupDifficulty);
				
			}
		});

		ViewGroup popView = (ViewGroup) popup;
		// The popup root's first child carries the appear animation, and closePopup animates the
		// same child out.
		View animPopView = popView.getChildAt(0);

		Animation popAnim = AnimationUtils.loadAnimation(popup.getContext(), R.anim.appear);

		animPopView.setAnimation(popAnim);
		// The popup is anchored to the most recently resumed Layout's frame, which need not be
		// this activity.
		popupDifficulty.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
		SoundUtils.getInstance(popup.getContext()).Play(8);
	}
	
	protected void changeEnability(Button btn) {
		// All four buttons are re-enabled before the chosen one is disabled, so at most one button
		// stays disabled and it marks the current selection.
		easy.setEnabled(true);
		medium.setEnabled(true);
		hard.setEnabled(true);
		pro.setEnabled(true);
		btn.setEnabled(false);
		
	}

	public void closePopup(final PopupWindow popup) {

		// A null popup is ignored. Otherwise sound 7 plays and the disappear animation runs on the
		// first child. dismiss is posted from onAnimationEnd, so the window stays until the
		// animation has finished.
		if (popup != null) {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					try {
						ViewGroup popView = (ViewGroup) popup.getContentView();
						SoundUtils.getInstance(popView.getContext()).Play(7);
						Animation popOutAnim = AnimationUtils.loadAnimation(popView.getContext(),
								R.anim.disappear);
						View animPopView = popView.getChildAt(0); /* Get first child */
						animPopView.startAnimation(popOutAnim);
						popOutAnim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								Statics.log("ANIM", "animation started");

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								try {
									getHandler().post(new Runnable() {
										public void run() {
											popup.dismiss();
										}
									});
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncs the drawer indicator with the drawer's state after creation. This is skipped when
		// no action bar produced a toggle.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mDrawerToggle != null) {
			// Passes the configuration change to the toggle only when one exists.
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}
}
