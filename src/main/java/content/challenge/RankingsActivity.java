/*
 * Shows the ranked runs of one challenge and keeps the list live as challenge events arrive.
 * Rankings load over HTTP, and over the WebSocket API for active challenges or after an HTTP
 * failure; either result ends in setData, which builds a sorted copy of the runs and fills the
 * adapter. Join and play events queue runs in runnerQueue, and startRunnerQueue handles them one
 * at a time: it updates or adds the run, re-sorts, slides the affected rows, and animationEnded
 * rebuilds the adapter, dequeues and starts the next. Queue handling reads challengeList, so
 * rankings must have loaded first.
 */
package content.challenge;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.Challenge;
import DataModel.ChallengeRanking;
import DataModel.ChallengeRankingAnimationItem;
import DataModel.ChallengeRun;
import DataModel.Message;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdNative;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import holder.RankingsHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class RankingsActivity extends Layout {

	private Challenge challenge;
	/**
	 * Set by the HTTP success callback or the DPLoadChallengeRankings event; run rows bind against
	 * ranking.Challenge, so it must be set before the adapter shows runs.
	 */
	private ChallengeRanking ranking;

	/**
	 * Counter stamped on each queued animation and compared with lastAnimationProcessed, so each
	 * animation's end work runs once even though animateView reports it twice.
	 */
	private int animationNo;
	private String gameStatus = "open";
	private String challengeId = "";

	private TextView gameTypeView;

	private TextView roomTypeView;

	private TextView timerTextView;

	private TextView xpTextView;

	private TextView dash;

	/**
	 * True only when opened with CHALLENGE_ID plus the ACTIVE extra; it chooses the WebSocket load
	 * on resume and the "players" title instead of "result".
	 */
	private boolean isActive;
	boolean shouldShowAlert = true;
	/**
	 * The head entry stays in the queue while its animation runs and is removed in animationEnded.
	 */
	private ArrayList<ChallengeRun> runnerQueue = new ArrayList<ChallengeRun>();
	/**
	 * Guards against starting a second animation while one is running; cleared when an animation
	 * ends or when update catches an exception.
	 */
	private boolean runnerQueueStarted;
	private boolean subscribeWaiting;
	private Vector<ChallengeRun> challengeList;
	private ListView listView1;
	private ListBaseAdapter adapter;

	private AdNative NATIVE_AD;

	/**
	 * Starts at -1 so the first animation, numbered 0, passes the check in animationEnded.
	 */
	private int lastAnimationProcessed=-1;

	/**
	 * Offset added to a rank to get its list row; both ad branches set it to 0 because addAdvert
	 * appends the ad after the runs.
	 */
	private int AD_ON_TOP=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_result);

		showLoading(true);

		timerTextView = ((TextView) findViewById(R.id.txt_timer));
		gameTypeView = (TextView) findViewById(prinerel.sdk.R.id.text);
		roomTypeView = (TextView) findViewById(prinerel.sdk.R.id.textView);
		dash = (TextView) findViewById(R.id.dash);
		xpTextView = (TextView) findViewById(R.id.gameXp);
		// A full Challenge extra supplies id and status; otherwise only the id is passed. With
		// neither extra, challengeId stays empty.
		if (getIntent().hasExtra("CHALLENGE")) {
			challenge = (Challenge) getIntent().getParcelableExtra("CHALLENGE");
			challengeId = challenge.Id;
			gameStatus = challenge.GameStatus;
		} else if (getIntent().hasExtra("CHALLENGE_ID")) {
			challengeId = getIntent().getStringExtra("CHALLENGE_ID");
			isActive = getIntent().hasExtra("ACTIVE");

		}

		listView1 = (ListView) findViewById(R.id.listView1);

		// View type 1 is a ChallengeRun row holding a RankingsHolder.Item in its tag; type 2 is
		// the native ad, which builds its own view each time.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

			@Override
			public View onListGetView(final int position, View view, ViewGroup parent) {
				int type = adapter.getItemViewType(position);
				Object item = adapter.getItem(position);

				if (view == null) {
					switch (type) {
					case 1:
						view = getLayoutInflater().inflate(R.layout.row_challenge_rankings_item, null);
						view.setTag(new RankingsHolder.Item(view));
						break;
					}
				}

				switch (type) {
				case 1: {
					if (view.getTag() != null) {
						((RankingsHolder.Item) view.getTag()).setData((ChallengeRun) item, ranking.Challenge);
					}
				}
					break;
				case 2: {
					view = ((AdNative) adapter.getItem(position)).getView(position);
				}
					break;
				}

				return view;
			}

		});

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = adapter.getItem(position);
				if (obj instanceof ChallengeRun) {
					ChallengeRun run = (ChallengeRun) obj;

					if (ranking.Challenge.GameStatus.equals("ended")) {
					}
				}
			}

		});

		if (Statics.showAds()) {
			// Once the ad loads, the adapter is refreshed and reattached after 100 ms so the ad
			// row picks up the loaded content.
			NATIVE_AD = new AdNative(this, "46674", 2, "extra=challenge_ranking", new PrineRelViewListener() {

				@Override
				public void onLoad(String adNetwork, int zoneId) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AD_ON_TOP=0;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
								listView1.setAdapter(adapter);
							}

						}
					}, 100);

				}

			});
		}else {
            AD_ON_TOP=0;
        }

		// Each registered action is delivered to update, which handles only some of them.
		MSSubscription.getInstance().addObserver("DPLoadChallengeRankings", this);
		MSSubscription.getInstance().addObserver("DPChallengePlayerJoined", this);
		MSSubscription.getInstance().addObserver("DPChallengePlayerPlayed", this);
		MSSubscription.getInstance().addObserver("DPChallengeEndsAt", this);
		MSSubscription.getInstance().addObserver("ChallengeOver", this);
		MSSubscription.getInstance().addObserver("DPChallengeSubscribeError", this);
		MSSubscription.getInstance().addObserver("DPChallengeCanSubscribe", this);
		MSSubscription.getInstance().addObserver("DPChallengeRunTimeout", this);
		MSSubscription.getInstance().addObserver("DPChallengeRankingsError", this);

		// shouldShowAlert makes the join warning appear at most once per activity instance.
		if (getIntent().hasExtra("WARNING") && shouldShowAlert) {
			shouldShowAlert = false;
			alertPopup();
		}

	}

	private void alertPopup() {
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.Type = 2;
				msg.Color = 0;
				msg.Text = getString(R.string.challenge_join_alert);
				MessageUtility.getInstance().ShowSlidingMessage(msg);
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Inactive challenges are fetched over HTTP; active ones are requested over the WebSocket,
		// whose reply arrives as DPLoadChallengeRankings.
		subscribeWaiting = false;
		if (!isActive) {
			requestRankingData();
		} else {
			WSApi.getInstance(getApplicationContext()).getLoadChallengeRanking(challengeId);
		}

	}

	private void requestRankingData() {
		HTTPApi.getInstance().getChallengeRankings(challengeId, new HTTPApiListener() {

			@Override
			public void success(Object value) {
				ranking = (ChallengeRanking) value;
				setData();
			}

			@Override
			public void failure(String message) {
				// A failed HTTP load falls back to the WebSocket request, whose result also
				// reaches setData through update.
				WSApi.getInstance(getApplicationContext()).getLoadChallengeRanking(challengeId);
			}
		});
	}

	private void setTop() {
		if (ranking.Challenge.AverageXp > 0) {
			xpTextView.setText(getString(R.string.average_xp) + MSHelper.formatNumberWithThousandsSeparator(ranking.Challenge.AverageXp));
			xpTextView.setVisibility(View.VISIBLE);
		} else {
			xpTextView.setVisibility(View.GONE);
		}

		gameTypeView.setText(MSHelper.getCategoryName(ranking.Challenge.CategoryId));
		// Assumes the intent carries extras; the DIFF value picks the room name.
		roomTypeView.setText(MSHelper.getRoomNameFromEnum(getIntent().getExtras().getString("DIFF"), getResources()));

		refreshTimer();

		sendEvent(getString(R.string.event_challenge_rankings_screen_opened_from_room_screen, ranking.Challenge.RoomType));

	}

	private void refreshTimer() {
		// The time left to the challenge's end, counted down every second until it ends
		getHandler().removeCallbacks(timerRunnable);
		// An ended challenge yields empty text, which stops the per-second repost below;
		// removeCallbacks stops repeated setTop calls from stacking timers.
		String left = ranking.Challenge.IsEnded ? "" : MSHelper.timeLeftTo(ranking.Challenge.EndsAt);
		timerTextView.setText(left);
		if (left.length() > 0 && !isFinishing())
			getHandler().postDelayed(timerRunnable, 1000);
	}

	private final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			refreshTimer();
		}
	};

	/**
	 * A fresh Vector is built so later adds and sorts leave ranking.ChallangeRuns in its order;
	 * the run objects themselves are shared and get their Rank and Score changed.
	 */
	private void setData() {
		if (ranking != null) {
			showLoading(false);

			setTopTitle(getString(isActive ? R.string.players : R.string.result));
			challengeList = new Vector<>();

			for (ChallengeRun run : ranking.ChallangeRuns) {
				challengeList.add(run);
			}

			setTop();
			refreshAdapter();

			 listView1.setAdapter(adapter);
		}

	}

	private void addAdvert() {
		if (Statics.showAds() && NATIVE_AD != null) {
			adapter.addItem(NATIVE_AD, 2);
		}

	}

	/**
	 * Sorts by descending score: for scores 80 and 120, compare(80-run, 120-run) returns 40, so
	 * the 120 run comes first.
	 */
	private void sortList() {
		Comparator<ChallengeRun> comp = new Comparator<ChallengeRun>() {

			@Override
			public int compare(ChallengeRun lhs, ChallengeRun rhs) {
				return (int) (rhs.Score - lhs.Score);
			}
		};
		Collections.sort(challengeList, comp);
	}

	/**
	 * Ranks are 1-based and assigned in sorted order; the ad, if any, goes after the last run.
	 */
	private void refreshAdapter() {
		adapter.removeAll();
		sortList();
		int i = 1;

		for (final ChallengeRun runner : challengeList) {
			runner.Rank = i;

			adapter.addItem(runner, 1);
			i++;
		}

		addAdvert();
	}

	/**
	 * Slides the row by the deltas, using a hardware layer during the move. At the end, a 1 ms
	 * zero translation snaps it back, so the rebuilt adapter shows the final order without an
	 * offset.
	 */
	private void animateView(final View view, final int duration, final int deltaX, final int deltaY, final int animNo, final boolean runAnimationEnd) {
		TranslateAnimation animation = new TranslateAnimation(0.0f, deltaX, 0.0f, deltaY);
		animation.setDuration(duration);
		animation.setStartOffset(0);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setLayerType(View.LAYER_TYPE_NONE, null);

				Animation resetAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
				resetAnimation.setDuration(1);

				view.startAnimation(resetAnimation);

				if (runAnimationEnd)
					animationEnded(animNo);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		view.startAnimation(animation);

		// Resets the view again once the duration has elapsed; animationEnded ignores repeated calls
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setLayerType(View.LAYER_TYPE_NONE, null);

				TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
				animation.setDuration(1);

				view.startAnimation(animation);

				if (runAnimationEnd)
					animationEnded(animNo);
			}
		}, duration);
	}

	/**
	 * Runs only for an animation number higher than any handled so far. It rebuilds the rows from
	 * the already sorted challengeList, drops the finished queue head and starts the next queued
	 * run.
	 */
	private void animationEnded(int animationNo) {
		if(lastAnimationProcessed < animationNo) {
			lastAnimationProcessed = animationNo;
			adapter.removeAll();
			int i = 1;
			for (ChallengeRun runner : challengeList) {
				runner.Rank = i;
				adapter.addItem(runner, 1);
				i++;
			}
			addAdvert();
			adapter.notifyDataSetChanged();
			runnerQueue.remove(0);
			runnerQueueStarted = false;
			startRunnerQueue();
		}

	}



	/**
	 * Visible positions return the attached child; positions off screen get a new unattached view
	 * from the adapter.
	 */
	private View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	private void addPlayerJoined(ChallengeRun run) {
		if (run.AverageXp > 0) {
			xpTextView.setText(getString(R.string.average_xp) + MSHelper.formatNumberWithThousandsSeparator(run.AverageXp));
		}

		refreshPlayer(run);
	}

	private void refreshPlayer(ChallengeRun run) {
		runnerQueue.add(run);
		startRunnerQueue();

	}

	/**
	 * Example: with A 50, B 40 and C 30, C plays and scores 60. C is found at old rank 2 and its
	 * score is copied in. After re-sorting to C, A, B, the new rank is 0, so C slides up two rows.
	 */
	private void startRunnerQueue() {
		if (runnerQueueStarted || runnerQueue.size() <= 0)
			return;

		runnerQueueStarted = true;
		ChallengeRun runner = runnerQueue.get(0);

		int rank = 0;
		boolean hasRunner = false;

		for (ChallengeRun run : challengeList) {
			// Matches on the player id against the event's UserId and copies the new score, time
			// and status into the existing run.
			if (run.Player.Id.equals(runner.UserId)) {
				hasRunner = true;
				run.Score = runner.Score;
				run.UpdatedAt = runner.UpdatedAt;
				run.Status = runner.Status;
				break;
			}
			rank++;
		}

		ChallengeRankingAnimationItem animItem = new ChallengeRankingAnimationItem();
		animItem.PlayerId = runner.UserId;
		// A new player is appended. OldRank is set to NewRank below, so it gets no slide, just the
		// rebuild in animationEnded.
		if (!hasRunner) {
			this.challengeList.add(runner);
			animItem.OldRank = -1;

		} else {
			animItem.OldRank = rank;

		}
		sortList();

		rank = 0;
		for (ChallengeRun run : challengeList) {
			if (run.Player.Id.equals(animItem.PlayerId)) {

				break;
			}
			rank++;
		}

		animItem.NewRank = rank;
		animItem.OldRank = animItem.OldRank == -1 ? animItem.NewRank : animItem.OldRank;

		// Post-increment: this animation takes the current number, and the next one gets a higher
		// number.
		animItem.AnimationNo = animationNo++;
		startTranslateAnimation(animItem);

	}

	/**
	 * Marks the player's run as timed out and redraws the rows; an unknown id changes nothing but
	 * still redraws.
	 */
	private void refreshStatus(String playerId) {
		for (ChallengeRun run : challengeList) {
			if (run.Player.Id.equals(playerId)) {
				run.Status = "timeout";
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Equal ranks skip animation and go straight to the end handling. Example: old 2, new 0 with
	 * row height h moves the row by -2h over 300 ms, and rows 0 and 1 each move down by h. Only
	 * the moved row's animation triggers animationEnded.
	 */
	private void startTranslateAnimation(final ChallengeRankingAnimationItem animationItem) {
		if (animationItem.NewRank == animationItem.OldRank) {
			animationEnded(animationItem.AnimationNo);
		} else {
			int deltaX = 0;

			View view = getViewByPosition(animationItem.OldRank+AD_ON_TOP, listView1);

			int deltaY = view.getHeight() * (animationItem.NewRank - animationItem.OldRank);
			int duration = Math.abs(animationItem.NewRank - animationItem.OldRank) * 150;

			animateView(view, duration, deltaX, deltaY, animationItem.AnimationNo, true);

			int start = (animationItem.NewRank < animationItem.OldRank) ? animationItem.NewRank : animationItem.OldRank;
			int end = (animationItem.NewRank < animationItem.OldRank) ? animationItem.OldRank : animationItem.NewRank;
			for (int i = start; i <= end; i++) {
				if (i != animationItem.OldRank) {
					View otherView = getViewByPosition(i + AD_ON_TOP, listView1);
					deltaY = view.getHeight() * (int) Math.signum(animationItem.OldRank - animationItem.NewRank);
					animateView(otherView, duration, deltaX, deltaY, animationItem.AnimationNo, false);
				}
			}
		}
	}

	@Override
	public void update(final String action, final Object... data) {
		super.update(action, data);

		// Posting to the handler runs every event after earlier posted work, so list changes from
		// events happen one at a time.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					if (action.equals("DPLoadChallengeRankings")) {
						ranking = (ChallengeRanking) data[0];
						setData();
					} else if (action.equals("DPChallengePlayerJoined")) {
						String challengeId = (String) data[0];
						if (challengeId.equals(RankingsActivity.this.challengeId)) {
							addPlayerJoined((ChallengeRun) data[1]);
						}

					} else if (action.equals("DPChallengePlayerPlayed")) {
						ChallengeRun run = (ChallengeRun) data[0];
						if (run.ChallengeId.equals(RankingsActivity.this.challengeId)) {
							refreshPlayer(run);

						}
					} else if (action.equals("DPChallengeRunTimeout")) {
						String challengeId = (String) data[0];
						String playerId = (String) data[1];
						if (challengeId.equals(RankingsActivity.this.challengeId)) {
							refreshStatus(playerId);

						}
					}
					else if (action.equals("ChallengeOver")) {
						changeChallengeStatus();
					}else if (action.equals("DPChallengeRankingsError")) {
						requestRankingData();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					runnerQueueStarted = false;
				}
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A finished challenge is reloaded in full over HTTP rather than patched in place.
	 */
	private void changeChallengeStatus() {
		requestRankingData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the challenge's WebSocket channel when the screen is destroyed.
		WSApi.getInstance(getApplicationContext()).disconnectFromChallenge(challengeId);
	}

	@Override
	public void onBackPressed() {
		// Screens opened during onboarding go to the matches screen instead of back.
		if (getIntent().hasExtra("ONBOARD")) {
			goToMatchesScreen();
		} else {
			super.onBackPressed();
		}
	}

}
