/*
 * Runs the challenge screen: a list with a tab row that switches between a lobby of four
 * difficulty rooms and the user's own challenges. Tab taps and onResume rebuild the list through
 * changeAdapter. On the lobby tab, request polls the lobby every REFRESH_PERIOD through
 * runnableMain, and runnableForHeads animates the per-room index values toward the player counts.
 * A room's play button stores pressedRoomType and asks WSApi to join. The resulting
 * "JoinChallenge" notification reaches update, which opens the game or rankings screen. onPause
 * removes every pending callback.
 */
package content.challenge;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.ChallengeLobby;
import DataModel.JoinChallenge;
import DataModel.MSUser;
import DataModel.Message;
import DataModel.MyChallenge;

import ads.AdNative;
import ads.AmrAdView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import content.login.JoinTheCommunityActivity;

import game.WSSGameViewController;

import holder.LobbyHolder;
import holder.MyMatchesHolder;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class LobbyActivity extends Layout {
	/**
	 * Either "lobby" or "games"; it decides which rows changeAdapter builds and whether request
	 * polls, and request's callbacks compare against it to drop responses for a tab that is no
	 * longer shown.
	 */
	public String SelectedTabName = "lobby";
	private ListView listView1;
	private ListBaseAdapter adapter;
	/**
	 * Set by a room's play button before informUser runs, and read later in update to pick the
	 * difficulty passed on; an empty string means no room was pressed.
	 */
	public String pressedRoomType = "";
	/**
	 * Latest lobby snapshot; room rows bind to it rather than to their own item, which is null for
	 * them.
	 */
	private ChallengeLobby dpLobby;
	/**
	 * Holds the previous counts and indexes so a refresh can carry the animation state into the
	 * new snapshot.
	 */
	private ChallengeLobby oldDpLobby;
	private Handler handler = new Handler();
	private final long REFRESH_PERIOD = 5000;
	/**
	 * On the lobby tab this calls request; on the games tab startChallengeTimer replaces it with a
	 * one-second repaint loop.
	 */
	private Runnable runnableMain;
	private final long PAINT_PERIOD = 150;
	private Runnable runnableForHeads;
	/**
	 * True once any my-turn or their-turn challenge is listed; only then does the one-second timer
	 * start.
	 */
	private boolean adapterHasActiveChallenge;
	/**
	 * Prevents overlapping lobby requests; cleared in both the success and failure callbacks.
	 */
	boolean isRequesting = false;
	/**
	 * Set by any index step in runnableForHeads and reset after the next step is scheduled.
	 */
	boolean flag = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_lobby);
		showTab();

		// Subscribes to my-matches changes only for registered users whose profile has loaded.
		if (MSUser.getInstance().IsRegistered() && Statics.MyProfileViewModel.ProfileLoaded)
			MSSubscription.getInstance().addObserver("DPMyMatchesViewModelChangedNotification", this);

		listView1 = (ListView) findViewById(R.id.listView1);

		// View types: 0 profile, 2–5 easy/medium/hard/pro rooms, 6 header, 9/10/11
		// my-turn/their-turn/ended challenges, 13 ad, 14 tabs. The first switch inflates a view
		// and attaches its holder only when no recycled view is passed in; the second switch binds
		// data on every call.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

			@Override
			public View onListGetView(int position, View currentview, ViewGroup parent) {
				View v = currentview;
				int type = adapter.getItemViewType(position);
				Object obj = adapter.getItem(position);
				if (null == v) {
					switch (type) {
						case 0: {
							v = getLayoutInflater().inflate(R.layout.row_my_matches_profile, null);
							MyMatchesHolder.Profile profile = new MyMatchesHolder.Profile(v);
							v.setTag(profile);
							break;
						}
						case 2: {
							v = getLayoutInflater().inflate(R.layout.row_lobby, null);
							LobbyHolder.Small small = new LobbyHolder.Small(v);
							v.setTag(small);
							break;
						}
						case 3: {
							v = getLayoutInflater().inflate(R.layout.row_lobby, null);
							LobbyHolder.Medium medium = new LobbyHolder.Medium(v);
							v.setTag(medium);
							break;
						}
						case 4: {
							v = getLayoutInflater().inflate(R.layout.row_lobby, null);
							LobbyHolder.Large large = new LobbyHolder.Large(v);
							v.setTag(large);
							break;
						}
						case 5: {
							v = getLayoutInflater().inflate(R.layout.row_lobby, null);
							LobbyHolder.Pro pro = new LobbyHolder.Pro(v);
							v.setTag(pro);
							break;
						}
						case 6: {
							v = getLayoutInflater().inflate(R.layout.row_lobby_header, null);
							break;
						}
						case 9: {
							v = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_my_turn, null);
							MyMatchesHolder.ChallengeHolder challengeHolder = new MyMatchesHolder.ChallengeHolder(v);
							v.setTag(challengeHolder);
							break;
						}
						case 10: {
							v = getLayoutInflater()
									.inflate(R.layout.row_my_matches_challenge_opp_turn, null);
							MyMatchesHolder.ChallengeHolder challengeHolder = new MyMatchesHolder.ChallengeHolder(v);
							v.setTag(challengeHolder);
							break;
						}
						case 11: {
							v = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_ended, null);
							MyMatchesHolder.ChallengeEndItem item = new MyMatchesHolder.ChallengeEndItem(v);
							v.setTag(item);
							break;
						}
			case 14: {
				v = getLayoutInflater().inflate(R.layout.row_lobby_tabs, null);
				LobbyHolder.Tabs tabs = new LobbyHolder.Tabs(v);
				v.setTag(tabs);
				break;
			}
			}
		 }
		// Click listeners are set again on each bind, replacing the ones left from the row's
		// previous use.
		switch (type) {
			case 0: {
				MyMatchesHolder.Profile item = (MyMatchesHolder.Profile) v.getTag();
				item.setData();
				break;
			}
			case 2: {
				LobbyHolder.Small item = (LobbyHolder.Small) v.getTag();
				// dpLobby may still be null here if no lobby response has arrived since the last
				// rebuild.
				item.setData(dpLobby);
				item.smallPlayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pressedRoomType = "easy";
						informUser();
					}
				});
				break;
			}
			case 3: {
				LobbyHolder.Medium item = (LobbyHolder.Medium) v.getTag();
				item.setData(dpLobby);
				item.mediumPlayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pressedRoomType = "medium";
						informUser();
					}
				});
				break;
			}
			case 4: {
				LobbyHolder.Large item = (LobbyHolder.Large) v.getTag();
				item.setData(dpLobby);
				item.largePlayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pressedRoomType = "hard";
						informUser();
					}
				});
				break;
			}
			case 5: {
				LobbyHolder.Pro item = (LobbyHolder.Pro) v.getTag();
				item.setData(dpLobby);
				item.beginnerPlayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pressedRoomType = "pro";
						informUser();
					}
				});
				break;
			}
			case 9: {
				MyMatchesHolder.ChallengeHolder item = (MyMatchesHolder.ChallengeHolder) v.getTag();
				item.setData((MyChallenge) obj);
				break;
			}
			case 10: {
				MyMatchesHolder.ChallengeHolder item = (MyMatchesHolder.ChallengeHolder) v.getTag();
				item.setData((MyChallenge) obj);
				break;
			}
			case 11: {
				MyMatchesHolder.ChallengeEndItem item = (MyMatchesHolder.ChallengeEndItem) v.getTag();
				item.setData((MyChallenge) obj);
				break;
			}
			// Ad rows are inflated here instead of in the first switch, which has no case 13.
			case 13: {
				AdNative ad = (AdNative) adapter.getItem(position);
				if(v == null) {
					v = getLayoutInflater().inflate(R.layout.row_amr_ad, null);
					AmrAdView adHolder = new AmrAdView(v);
					v.setTag(adHolder);
				}
				AmrAdView adHolder = (AmrAdView) v.getTag();
				adHolder.setData(ad.getView(position));
				break;
			}
			case 14:{
				LobbyHolder.Tabs item = (LobbyHolder.Tabs) v.getTag();
				// Each tab tap sets the tab name and then rebuilds the whole list.
				item.setData(SelectedTabName);
				item.tabLobby.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectedTabName = "lobby";
						changeAdapter();
					}
				});
				item.tabGames.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectedTabName = "games";
						changeAdapter();
					}
				});
			}
		}
		return v;
	  }
	});

	// Only challenge rows react: a my-turn row opens the game, a their-turn row opens rankings
	// with ACTIVE and WARNING, and an ended row opens rankings without them.
	listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			Object o = adapter.getItem(i);
			if (o instanceof MyChallenge) {
				MyChallenge challenge = (MyChallenge) o;
				int type = adapter.getItemViewType(i);
				switch (type) {
					case 9: {
						goToChallengeMatch(challenge);
						break;
					}
					case 10: {
						goToRanking(challenge,true);
						break;
					}
					case 11: {
						goToRanking(challenge,false);
						break;
					}

				}
			}

		}
	});

		// The launching intent can choose the tab; without a MODE extra the lobby is shown.
		SelectedTabName = getIntent().hasExtra("MODE") ?
				getIntent().getStringExtra("MODE") : "lobby";
if(SelectedTabName != null && ! SelectedTabName.equals("games"))
	sendEvent(getString(R.string.event_challenge_rooms_screen_opened, SelectedTabName));
	// Join results arrive as "JoinChallenge" notifications handled in update.
	MSSubscription.getInstance().addObserver("JoinChallenge", this);
}

	/**
	 * Opens the game in MODE 2 and always sets ACTIVE.
	 */
	private void goToChallengeMatch(MyChallenge challengeMatch) {
		Intent i = new Intent(this, WSSGameViewController.class);
		i.putExtra("MATCH_ID", challengeMatch.Challenge.Id);
		i.putExtra("DIFF", challengeMatch.Challenge.RoomType);
		i.putExtra("MODE", 2);
		i.putExtra("ACTIVE", "");
		startActivity(i);
	}
	private void goToRanking(MyChallenge challengeMatch,boolean isActive){
		Intent i = new Intent(this, RankingsActivity.class);
		i.putExtra("CHALLENGE_ID", challengeMatch.Challenge.Id);
		i.putExtra("DIFF", challengeMatch.Challenge.RoomType);
		if (isActive){
			i.putExtra("ACTIVE", "");
			i.putExtra("WARNING", "");
		}
		startActivity(i);
	}
	/**
	 * Stops both runnables first so loops from the old tab cannot repaint the new rows. It also
	 * clears both snapshots, so the next response starts its indexes from a new ChallengeLobby.
	 * The tab row is always the first item.
	 */
	private void changeAdapter(){
		removeCallbacksFromRunnables();
		Statics.log("ADAPTER","changed worked");
		dpLobby = null;
		oldDpLobby = null;
		adapter.removeAll();
    	adapter.addItem(null,14);
    	if (SelectedTabName.equals("lobby")) {
    	adapter.addItem(null,6);
    	if (Statics.MyProfileViewModel.ProfileLoaded && Statics.MyProfileViewModel.mDPPlayerInfo.IsBeginner) {
    	}
			// Rooms are added in the order easy, medium, hard, pro, matching the room types their
			// play buttons set.
			adapter.addItem(null,2);
    	adapter.addItem(null,3);
    	adapter.addItem(null,4);
    	adapter.addItem(null,5);
    	// Built only for the lobby tab, so request's success can post them.
    	createRunnables();
    } else if (MSUser.getInstance().IsRegistered() && Statics.MyProfileViewModel.ProfileLoaded
                && Statics.MyMatchesViewModel.ChallengesMyTurn != null) {
            adapterHasActiveChallenge = false;
            // index counts challenges across all three groups, and addAdvert runs after the 3rd
            // and after every 10th; for 25 challenges that is after the 3rd, 10th and 20th.
            int index = 0;
            for (MyChallenge myChallenge : Statics.MyMatchesViewModel.ChallengesMyTurn) {
                adapterHasActiveChallenge = true;
                adapter.addItem(myChallenge, 9);
                if (++index == 3 || index % 10 == 0)
                    addAdvert();
            }
            for (MyChallenge myChallenge : Statics.MyMatchesViewModel.ChallengesTheirTurn) {
                adapterHasActiveChallenge = true;
                adapter.addItem(myChallenge, 10);
		if (++index == 3 || index % 10 == 0)
		addAdvert();
            }
            for (MyChallenge myChallenge : Statics.MyMatchesViewModel.ChallengesEnded) {
                adapter.addItem(myChallenge, 11);
		if (++index == 3 || index % 10 == 0)
                    addAdvert();
            }
        }
		// Does nothing on the lobby tab.
		startChallengeTimer();
		// Only tabs other than "games" poll the lobby.
		if(SelectedTabName != null && ! SelectedTabName.equals("games"))
			request();
}
	private void createRunnables() {
		runnableMain = new Runnable() {
			@Override
			public void run() {
				request();
			}
		};
		// Steps each room's index towards its player count, repainting until all have caught up
		runnableForHeads = new Runnable() {
			@Override
			public void run() {

				// Each index steps by one toward min(count, 10), wrapping from 10 to 0. For index
				// 8 and count 3 it goes 9, 10, 0, 1, 2, 3, which takes six steps. For index 2 and
				// count 15 the target is 10, reached in eight steps.
				if(dpLobby.proIndex != Math.min(dpLobby.proCount, 10)) {
					dpLobby.proIndex = dpLobby.proIndex == 10 ? 0 : dpLobby.proIndex + 1;
					flag = true;
				}
				if(dpLobby.easyIndex != Math.min(dpLobby.easyCount, 10)) {
					dpLobby.easyIndex = dpLobby.easyIndex == 10 ? 0 : dpLobby.easyIndex + 1;
					flag = true;
				}
				if(dpLobby.mediumIndex != Math.min(dpLobby.mediumCount, 10)) {
					dpLobby.mediumIndex = dpLobby.mediumIndex == 10 ? 0 : dpLobby.mediumIndex + 1;
					flag = true;
				}
				if(dpLobby.hardIndex != Math.min(dpLobby.hardCount, 10)) {
					dpLobby.hardIndex = dpLobby.hardIndex == 10 ? 0 : dpLobby.hardIndex + 1;
					flag = true;
				}

				// Reschedules while any index moved; once all four equal their targets, the loop
				// stops until the next response posts it again.
				if (flag ) {
					handler.postDelayed(runnableForHeads, PAINT_PERIOD);
					adapter.notifyDataSetChanged();
					flag = false;
				}

			}
		};
	}


	/**
	 * Replacing runnableMain means removeCallbacksFromRunnables also stops this loop.
	 */
	private void startChallengeTimer() {
		if (SelectedTabName.equals("games") && adapterHasActiveChallenge) {
			// Repaints the running challenges' rows every second until the tab changes or the screen pauses
			runnableMain = new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					handler.postDelayed(this, 1000);
				}
			};
			handler.postDelayed(runnableMain, 1000);
		}
	}

	/**
	 * The list is rebuilt on every resume, so challenge lists and tab state reflect returns from
	 * the game or rankings screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		changeAdapter();
		listView1.setAdapter(adapter);
	}
	@Override
	public void onPause(){
		super .onPause();
		removeCallbacksFromRunnables();
	}

	private void addAdvert() {
	}
	/**
	 * Without a loaded profile, this shows a sliding message whose tap opens
	 * JoinTheCommunityActivity with FROM=CHALLENGE. Otherwise it asks WSApi to join the pressed
	 * room, and the answer comes back through update.
	 */
	private void informUser(){
		if (Statics.MyProfileViewModel.ProfileLoaded == false){
			Message message = new Message();
			message.Text = getString(R.string.new_game_login_to_play);
			message.Color = 0;
			message.ClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LobbyActivity.this, JoinTheCommunityActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("FROM","CHALLENGE");
					startActivity(intent);
				}
			};
			MessageUtility.getInstance().ShowSlidingMessage(message);
		}
		else {
			if (!(Statics.MyProfileViewModel == null) && !(Statics.MyProfileViewModel.mDPPlayerInfo == null))
				WSApi.getInstance(this).joinChallenge(pressedRoomType);
			}
	}

		/**
		 * Sends an analytics event naming the difficulty, then opens the game in MODE 2; ACTIVE is
		 * added only for an in-play challenge.
		 */
		private void goToGamePage(String diff,String challengeId,boolean isActive,String mode){
			sendEvent(getString(R.string.event_challenge_game_screen_opened_from_room_screen, diff));
			Intent i = new Intent(this, WSSGameViewController.class);
			i.putExtra("MATCH_ID", challengeId);
			i.putExtra("DIFF", diff);
			i.putExtra("MODE", 2);
			if (isActive)
				i.putExtra("ACTIVE", "");
			startActivity(i);
			}
	/**
	 * Rankings opened from a room always carry WARNING.
	 */
	private void goToRankingsPage(String challengeId,String diff){
		sendEvent(getString(R.string.event_challenge_rankings_screen_opened_from_room_screen, diff));
		Intent i = new Intent(this, RankingsActivity.class);
		i.putExtra("CHALLENGE_ID", challengeId);
		i.putExtra("DIFF", diff);
		i.putExtra("WARNING", "");
		startActivity(i);
	}

	/**
	 * Captures the tab at call time so a response arriving after a tab switch is discarded without
	 * rescheduling. On success, the new snapshot keeps the previous indexes, so the animation
	 * continues from where it was instead of restarting. It then starts the animation and
	 * schedules the next poll.
	 */
	private void request() {
		if (! isRequesting) {
			isRequesting = true;
			final String requestedGame = SelectedTabName;
			HTTPApi.getInstance().getChallengeLobby(new HTTPApiListener() {
				@Override
				public void success(Object object) {
					isRequesting = false;
					if (!requestedGame.equals(SelectedTabName))
						return;
					else {
						// On the first response dpLobby is null, so the carried indexes come from
						// this fresh object.
						oldDpLobby = new ChallengeLobby();
						if (dpLobby != null) {
							oldDpLobby.hardCount = dpLobby.hardCount;
							oldDpLobby.proCount = dpLobby.proCount;
							oldDpLobby.mediumCount = dpLobby.mediumCount;
							oldDpLobby.easyCount = dpLobby.easyCount;
							oldDpLobby.easyIndex = dpLobby.easyIndex;
							oldDpLobby.mediumIndex = dpLobby.mediumIndex;
							oldDpLobby.hardIndex = dpLobby.hardIndex;
							oldDpLobby.proIndex = dpLobby.proIndex;
						}
						dpLobby = (ChallengeLobby) object;
						dpLobby.easyIndex = oldDpLobby.easyIndex;
						dpLobby.mediumIndex = oldDpLobby.mediumIndex;
						dpLobby.hardIndex = oldDpLobby.hardIndex;
						dpLobby.proIndex = oldDpLobby.proIndex;
						handler.post(runnableForHeads);
						handler.postDelayed(runnableMain, REFRESH_PERIOD);
					}
				}

				@Override
				public void failure(String error) {
					isRequesting = false;
					// Retries after REFRESH_PERIOD only while the tab is unchanged and
					// runnableMain still exists.
					if (requestedGame.equals(SelectedTabName) && runnableMain != null)
						handler.postDelayed(runnableMain, REFRESH_PERIOD);
				}
			});
		}
	}
	/**
	 * Nulling the fields lets the failure callback see that polling was stopped.
	 */
	private void removeCallbacksFromRunnables(){
		if (runnableForHeads != null){
			handler.removeCallbacks(runnableForHeads);
			runnableForHeads = null;
		}
		if (runnableMain != null){
			handler.removeCallbacks(runnableMain);
			runnableMain = null;
		}
	}
	/**
	 * Work is posted to the activity's handler. "run_created" opens the game as not active,
	 * "run_inplay" opens it as active, and "run_ended" opens rankings. The join result is ignored
	 * when no room was pressed. Exceptions are printed so a malformed payload does not end the
	 * activity.
	 */
	@Override
	public void update(final String action, final Object... data) {
		super.update(action, data);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (action.equals("DPMyProfileViewModelChangedNotification")) {

					} else if (action.equals("JoinChallenge")) {
						if (pressedRoomType.equals("") || pressedRoomType.equals("games") ){

						}
						else{
							JoinChallenge model = (JoinChallenge) data[0];
							if (model.Status.equals("run_created"))
								goToGamePage(pressedRoomType, model.ChallengId,false,SelectedTabName);
							else if (model.Status.equals("run_inplay"))
								goToGamePage(pressedRoomType, model.ChallengId,true,SelectedTabName);
							else if (model.Status.equals("run_ended"))
								goToRankingsPage(model.ChallengId, pressedRoomType);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
