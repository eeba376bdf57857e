/*
 * Runs one word-search round as an Android screen, in the play mode given by the MODE extra.
 * onCreate reads the launch extras, wires the booster buttons and the touch overlay, builds the
 * header, then replaces the shared Statics.gameManager with a new manager that reports back
 * through the listener methods below. Touches on the marks overlay become grid positions that go
 * to the manager, which answers with wordCrossed or wordCannotBeCrossed. Most callbacks post their
 * view work to the handler. End-of-round callbacks open EndOfGame or a solo result popup, and ads
 * and watch-a-video-for-spins prompts are arranged around them. playerCanPlay gates every touch,
 * and headerInitialized makes the header setup run only once.
 */
package game;

import Api.WSApi;

import DataModel.CategoryStatsItem;
import DataModel.GameOverEvent;
import DataModel.MatchData;
import DataModel.MatchHeader;
import DataModel.Message;
import DataModel.MyChallenge;
import DataModel.NextTurnEvent;
import DataModel.NextTurnWordItem;
import DataModel.PlayerInfo;
import DataModel.RewardItem;
import DataModel.VideoWatchSpinKey;

import GameEngine.domain.CGPoint;
import GameEngine.domain.WSSBoosterStatus;
import GameEngine.domain.WSSCharsMatrix;
import GameEngine.domain.WSSGameCriteria;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import GameEngine.domain.WSSWordsList;
import GameEngine.listeners.WSSGameManagerProtocolListener;
import GameEngine.manager.WSSGameManager;
import GameEngine.utils.Utils;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdNative;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.NewSoloActivity;
import content.ProfileActivity;
import content.WatchVieoViewController;
import content.challenge.RankingsActivity;

import java.util.ArrayList;
import java.util.Locale;

import observer.MSSubscription;

import wordsearch.AnimHelper;
import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

/**
 * Callbacks from the manager usually post to getHandler() before touching views, so they run on
 * that handler's thread. playerCanPlay and playerCanNotPlay only flip a flag, so they do not post.
 */
public class WSSGameViewController extends Layout implements WSSGameManagerProtocolListener
{
	/**
	 * Popup kinds chosen by the switch in showSoloGameOverPopupForGameOverEvent, which picks the
	 * title, border, sound and analytics event for each.
	 */
	private final int LOST_POPUP = 1;
	private final int FINISHED_POPUP = 2;
	private final int BEST_RECORD__POPUP = 3;
	
	private ImageView leftProfile;
	private TextView leftName;
    private TextView leftScore;
    
    private ImageView rightProfile;
    private TextView rightName;
    private TextView rightScore;
    
    private TextView gameType;
    private TextView instantWord;
    private TextView countDown;
    
    private TextView gemCount;
    
    private View showFirstCharBtn;
    private View firstCharPosBtn;
    private View showWordBtn;
    
    /**
     * Holds only the solo result popup, so a newer one can close the older.
     * showDuelGameNextTurnPopupForNextTurnEvent declares a local of the same name, so its popup is
     * never stored here.
     */
    private PopupWindow popupGameEnded;
    
    private WSSCharsGridControllerView charsGrid;
    private WSSWordsGridControllerView wordsGridController;

    private WSSMarksContainer vMarksContainer;
    
    /**
     * Set on ACTION_DOWN and passed as the begin point on every later MOVE and UP, so a drag is
     * always measured from the cell where it started.
     */
    private CGPoint touchBeginPoint;
    /**
     * The last end cell that passed the bounds and direction checks during a drag.
     * touchEndedAtPoint submits it and then resets it to Utils.WSSGridPositionNotFound.
     */
    public WSSGridPosition lastSuccessfulEndPosition;
    /**
     * The cell that was last animated, compared on each move so a cell animates only when the drag
     * enters it. It is nulled on release.
     */
    private WSSGridPosition lastTouchedPoint;
    
    /**
     * Filled from the DIFF, CAT_ID and SUB_CAT_ID extras. Solo and bot managers get it at
     * construction, and the popups and stats use its gameType and categoryId.
     */
    private WSSGameCriteria gameCriteria;
    // 0 solo, 1 duel, 2 challenge, 3 live, 4 bot
    public int playMode;
    private String matchId;
    /**
     * Every touch handler checks this first. It is false from startGame until the manager calls
     * playerCanPlay, and false again after playerCanNotPlay.
     */
    public boolean playerCanPlay;
    public LinearLayout reklamView;
    private AdNative nativeAd;
    
    /**
     * Set only by setBoosterStatus. didSelectBooster reads nextBoosterCost from it, so a
     * boosterStatusUpdated callback must arrive before any booster tap.
     */
    private WSSBoosterStatus currentBoosterStatus;

    private ListBaseAdapter adapter;
    /**
     * Makes each init*Data method do its one-time setup only on the first header update. Later
     * updates only refresh the countdown and the scores.
     */
    private boolean headerInitialized = false;
    
    /**
     * Loaded in initSoloData. The solo gameOver branch and the result popup read BestScore from
     * it, so a header update must come before a solo round ends.
     */
    private CategoryStatsItem soloHighScore;
    private int categoryId;
    PlayerInfo myInfo;
    PlayerInfo opponentInfo;
    /**
     * Set when the player picks to watch the video. The popup's dismiss listener then skips the
     * next-turn popup, and onActivityResult shows it instead once the video screen returns.
     */
    private boolean dismissByWatch;
    private boolean watching = false;
    /**
     * Indexed by the countdown step. animateCountDownAnim starts at 2 and shows index 2, then 1,
     * then 0.
     */
    private int[] countDownImgRes = {R.drawable.live_one, R.drawable.live_two, R.drawable.live_three};
    private ImageView countDownIV;
    private RelativeLayout countDownBack;

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == 32543)
    	{
    		// Clears the flag so that onDestroy does not show the interstitial prepared for the
    		// last screen after the video has already played.
    		Statics.IntPreparedForLastScreen = false;
    		if(resultCode == 2)
    		{
    			if(videoWatchSpinKey!=null&&videoWatchSpinKey.Type.equals("match"))
    			{
    				// The view is stored locally and sent to the API, and then the key is nulled.
    				// A later result without a key records nothing.
    				DPPreferences.getInstance(this).StoreSpinVideoView("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode, videoWatchSpinKey.SpinCount);
    				WSApi.getInstance(this).viewBanner2("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode);
    				videoWatchSpinKey = null;
    			}
    		}
    		else if(resultCode == RESULT_FIRST_USER)
    		{
    			if(videoWatchSpinKey!=null&&videoWatchSpinKey.Type.equals("match"))
    			{
    				DPPreferences.getInstance(this).StoreSpinVideoView("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode, videoWatchSpinKey.SpinCount);
					WSApi.getInstance(this).viewBanner2("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode);
					videoWatchSpinKey = null;
    			}
    		}
    		// The next-turn popup is shown here because the watch choice set dismissByWatch, which
    		// stopped the dismiss listener from showing it.
    		if(Statics.gameManager!=null)
    		{
	    		if(Statics.gameManager!=null&&Statics.gameManager.viewModel!=null&&Statics.gameManager.viewModel.matchData!=null)
	    			showDuelGameNextTurnPopupForNextTurnEvent(Statics.gameManager.viewModel.matchData);
    		}
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		
		hideSpinButton();
		
		gameCriteria = new WSSGameCriteria();
		gameCriteria.gameType = getIntent().getExtras().getString("DIFF");
		playMode = getIntent().getExtras().getInt("MODE");
		matchId = getIntent().getExtras().getString("MATCH_ID");
		gameCriteria.categoryId = categoryId = getIntent().getExtras().getInt("CAT_ID");
		gameCriteria.subCategoryId = getIntent().getExtras().getInt("SUB_CAT_ID");
		watching = getIntent().getExtras().getBoolean("FOR_WATCH");
		
		
		Statics.IntPreparedForLastScreen = false;
		
		showLoading(true);
		
		boosterClickListener();
		
		initCollectionViewControllers();
		initHeaderView();
		
		// A manager left in the shared static by an earlier round is destroyed before startGame
		// overwrites it.
		if(Statics.gameManager!=null)
			Statics.gameManager.destroy();
		startGame();
		
		showAdOnPlayButton();
	}
	
	/**
	 * Called once from initDuelData, for duel and live. If this player's own P1Status or P2Status
	 * is not "inplay", the time-over popup appears, and its OK button finishes the screen.
	 */
	private void checkMyStatus(MatchData match){
		Statics.log("Marlow", "On checkMyStatus : "+match);
		if(MSHelper.AmIPlayerOne(match) && !match.P1Status.equals("inplay")){
			Statics.log("Marlow", "On checkMyStatus 1 ");
			
			showLiveTimeOverPopup();
			
		}else if(!MSHelper.AmIPlayerOne(match) && !match.P2Status.equals("inplay")){
			showLiveTimeOverPopup();
			Statics.log("Marlow", "On checkMyStatus 2 ");
		}
		
	}
	
	/**
	 * One listener serves all three booster views. It maps the tapped view to a string key, which
	 * didSelectBooster later hands to gameManager.useBooster.
	 */
	private void boosterClickListener()
	{
		showFirstCharBtn = findViewById(R.id.booster1);
		firstCharPosBtn = findViewById(R.id.booster2);
		showWordBtn = findViewById(R.id.booster3);
		View.OnClickListener boosterBtnListener = new View.OnClickListener()
		{
	        public void onClick(View v)
	        {
	        	if(v.equals(showFirstCharBtn))
	        		didSelectBooster("show_first_char");
	        	else if(v.equals(firstCharPosBtn))
	        		didSelectBooster("first_char_pos");
	        	else if(v.equals(showWordBtn))
	        		didSelectBooster("show_word");
	        }
	    };
		
	    showFirstCharBtn.setOnClickListener(boosterBtnListener);
	    firstCharPosBtn.setOnClickListener(boosterBtnListener);
	    showWordBtn.setOnClickListener(boosterBtnListener);
	}
	
	/**
	 * Stores the status for later cost lookups. The gem label updates only once the profile has
	 * loaded, and each button is enabled from its own availability flag.
	 */
	private void setBoosterStatus(WSSBoosterStatus boosterStatusForCurrentState)
	{
		currentBoosterStatus = boosterStatusForCurrentState;
    	if(Statics.MyProfileViewModel.ProfileLoaded)
        	gemCount.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Gem));
    	
    	showWordBtn.setEnabled(currentBoosterStatus.isShowWordAvailable);
    	showFirstCharBtn.setEnabled(currentBoosterStatus.isShowFirstCharAvailable);
    	firstCharPosBtn.setEnabled(currentBoosterStatus.isFirstCharPosAvailable);
	}
	
	/**
	 * The words grid gets playMode before any list arrives.
	 */
	private void initCollectionViewControllers()
	{
		charsGrid = (WSSCharsGridControllerView)findViewById(R.id.charsGrid);
		
		wordsGridController = (WSSWordsGridControllerView) findViewById(R.id.wordsGrid);
		wordsGridController.setGameMode(playMode);
		
		vMarksContainer = new WSSMarksContainer(this);
		// Touches are read from the overlay, not the grid, but the coordinates go to
		// charsGrid.gridPositionForItemAtPoint unchanged, so both views must share a coordinate
		// space.
		vMarksContainer.MOBoosterMarksOverlay.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					CGPoint point = new CGPoint((int)event.getX(), (int)event.getY());
					touchBeganAtPoint(point);
					break;
				case MotionEvent.ACTION_UP:
					point = new CGPoint((int)event.getX(), (int)event.getY());
					touchEndedAtPoint(point, touchBeginPoint);
					break;
				case MotionEvent.ACTION_MOVE:
					point = new CGPoint((int)event.getX(), (int)event.getY());
					touchMovedAtPoint(point, touchBeginPoint);
					break;
				}
				// Returning true consumes ACTION_DOWN. Without it, Android would not deliver the
				// later MOVE and UP events of the gesture.
				return true;
			}
		});
	}
	
	/**
	 * Mode 0 gets the solo header and modes 1 to 4 get the duel layout. Any other value leaves
	 * instantWord, countDown and the score views unset.
	 */
	private void initHeaderView()
	{
		gemCount = (TextView)findViewById(R.id.gemCount);
		
			if(playMode == 0)
				initSoloHeader();
			else if(playMode == 4)
				initDuelHeader();
			else if(playMode == 1)
				initDuelHeader();
			else if(playMode == 3)
				initDuelHeader();
			else if(playMode == 2)
				initDuelHeader();
	}
	
	@Override
	public void update(final String action, final Object... data)
	{
		super.update(action, data);
		getHandler().post(new Runnable() {
			
			@Override
			public void run()
			{
				try
				{
					Statics.log("TEST", action);
					if(action.equals("DPStatrtLiveMatchNotification"))
					{
						
						countDownIV = (ImageView)findViewById(R.id.countDownImageView);
						countDownBack = (RelativeLayout)findViewById(R.id.countDownViewBack);
						
						countDownBack.setVisibility(View.VISIBLE);
						showLoading(false);
						
						animateCountDownAnim(2);
					}
					else if(action.equals("DPStartBotMatchNotification"))
					{
						Statics.log("Marlow", "DPStartBotMatchNotification caught");
						countDownIV = (ImageView)findViewById(R.id.countDownImageView);
						countDownBack = (RelativeLayout)findViewById(R.id.countDownViewBack);
						
						countDownBack.setVisibility(View.VISIBLE);
						showLoading(false);
						
						animateCountDownAnim(2);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}
	
	private void startGame()
	{
		playerCanPlay = false;
		lastSuccessfulEndPosition = Utils.WSSGridPositionNotFound;
		if(playMode == 0)
		{
			Statics.gameManager = new WSSGameManager(this, gameCriteria, this);
			showLoading(false);
		}
		else if(playMode == 4){
			// Subscribes before the manager is built, so a start notification sent during
			// construction is not missed.
			MSSubscription.getInstance().addObserver("DPStartBotMatchNotification", this);
			Statics.gameManager = new WSSGameManager(this, gameCriteria, this, playMode);
			showLoading(false);
		}
		else if(playMode == 1)
		{
			Statics.gameManager = new WSSGameManager(this, matchId, this, playMode, watching);
			showLoading(false);
		}
		else if(playMode == 3)
		{
			MSSubscription.getInstance().addObserver("DPStatrtLiveMatchNotification", this);
			Statics.gameManager = new WSSGameManager(this, matchId, this, playMode, false);
		}
		else if (playMode == 2)
		{
			Statics.gameManager = new WSSGameManager(this, this, matchId);
			showLoading(false);
		}
		
	}
	
	/**
	 * Runs a three-step countdown, one step per second. Count 2 shows image index 2 scaled from
	 * 1.4 down to 1 over 500 ms, then 1, then 0. At -1, or any count above 2, it hides the image
	 * and overlay and plays the closing sound instead.
	 */
	private void animateCountDownAnim(final int count){
			if(count == 2){
				countDownIV.setVisibility(View.VISIBLE);
			}else if(count > 2 || count < 0){
				countDownIV.setVisibility(View.INVISIBLE); 
				countDownIV.setVisibility(View.GONE);
				countDownIV.clearAnimation();
				countDownBack.setVisibility(View.GONE);
				SoundUtils.getInstance(this).Play(17);
				return;
			}
		SoundUtils.getInstance(this).Play(22);
		countDownIV.setImageResource(countDownImgRes[count]);
		countDownIV.setScaleX(1.4f);
		countDownIV.setScaleY(1.4f);
		
		AnimHelper.scaleAnim(countDownIV, 500, 1f);
		
		// Each step schedules the next with count - 1 after 1000 ms, so the whole countdown takes
		// about three seconds.
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run()
			{
				animateCountDownAnim(count - 1);
			}
		}, 1000);
	}
	
	@Override
	public void charsMatrixUpdated(final WSSCharsMatrix charsMatrix)
	{
		Statics.log("GameManager", "charsMatrixUpdated");
		getHandler().post(new Runnable() {
			
			@Override
			public void run()
			{
				showLoading(false);
				charsGrid.setMatrix(charsMatrix);
				vMarksContainer.setCellSize(charsGrid.gridCellSize(), charsMatrix.rowsCount(), charsMatrix.columnsCount());
				
			}
		});
	}
	
	@Override
	public void boosterStatusUpdated(final WSSBoosterStatus boosterStatusForCurrentState)
	{
		Statics.log("GameManager", "boosterStatusUpdated");
		getHandler().post(new Runnable() {
			
			@Override
			public void run()
			{
				setBoosterStatus(boosterStatusForCurrentState);
			}
		});
	}
	
	@Override
	public void playerCanPlay()
	{
		playerCanPlay = true;
	}
	
	@Override
	public void wordsListUpdated(final WSSWordsList words)
	{
		getHandler().post(new Runnable() {
			
			@Override
			public void run()
			{
				wordsGridController.setlist(words);
			}
			
		});
	}
	
	@Override
	public void handleReward(final RewardItem item)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Statics.MyProfileViewModel.mDPPlayerInfo.Gem += item.Reward;
				MSSubscription.getInstance().notifyObservers("MSMyProfileValuesChanged");
				gemCount.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Gem));
				showRewardPopup(item);
			}
		});
	}
	
	@Override
	public void nextTurn(NextTurnEvent event, final MatchHeader match)
	{
		Statics.log("GameManager", "nextTurn");
		if(MSHelper.IsMyTurn(match) || event==null || event.BannerCode==null || event.BannerCode.length()<=0)
		{
			if(playMode == 1)
				showDuelGameNextTurnPopupForNextTurnEvent(match);
			else if (playMode == 2)
			{
				MyChallenge chl = Statics.MyMatchesViewModel.GetChallenge(event!=null ? event.Match.Id : match.Id);
				if(event!=null && event.BannerCode!=null && event.BannerCode.length()>0)
				{
					
					Log.i("CHALLENGE","RoomTYpe : "+chl.Challenge.RoomType);
					MSSubscription.getInstance().notifyObservers("DPAskChallengeSpinVideoPopup", matchId, event.BannerCode, Statics.ConfigParams.Configs.BannerViewSpinReward.getAfterChallengeSpinReward(chl.Challenge.RoomType));
				}
				showChallengeEndPopup(chl);
			}
		}
		else
		{
			// event here is not null and has a non-empty BannerCode, since the first branch took
			// every other case. The spin count comes from the match difficulty.
			videoWatchSpinKey = new VideoWatchSpinKey("match", matchId, event.BannerCode,Statics.ConfigParams.Configs.BannerViewSpinReward.getAfterMatchSpinReward(match.Difficulty));
			watchVideoToGainSpinPopup(match);
			prepareInterstitial();
		}
	}
	
	private void showChallengeEndPopup(final MyChallenge challenge)
	{
		Message msg = new Message();
		msg.Type = 3;
		msg.Header = getString(R.string.challenge_run_over_popup_header);
		msg.Text = getString(R.string.challenge_run_over_popup_text);
		msg.Button1Text = getString(R.string.challenge_run_over_popup_button);
		MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goToRanking(challenge);
				finish();
			}
		});
	}

	@Override
	public void livePlayerTimeOut(final MatchHeader m, String playerId)
	{
		System.out.println("On WssGameViewController.livePlayerTimeOut player_id : "+playerId+", my_id : "+Statics.MyProfileViewModel.mDPPlayerInfo.Id);
		if(Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(playerId)){
			playerCanNotPlay();
			showLiveTimeOverPopup();
		}
	}

	@Override
	public void gameOver(final GameOverEvent event)
	{
		Statics.log("GameManager", "gameOver");
		if(playMode == 1)
		{
			getHandler().postDelayed(new Runnable()
			{
				public void run()
				{
					
					Intent intent = new Intent(WSSGameViewController.this, EndOfGame.class);
					intent.putExtra("GOE", event);
					intent.putExtra("SOUND", "");
					startActivity(intent);
				}
			}, 1000);
			prepareInterstitial();
			
		}
		else if(playMode == 3)
		{
			getHandler().postDelayed(new Runnable()
			{
				public void run()
				{
					
					Intent intent = new Intent(WSSGameViewController.this, EndOfGame.class);
					intent.putExtra("GOE", event);
					intent.putExtra("IS_LIVE", "");
					intent.putExtra("SOUND", "");
					startActivity(intent);
					
				}
			}, 1000);
			prepareInterstitial();
		}
		else if(playMode == 4)
		{
			getHandler().postDelayed(new Runnable()
			{
				public void run()
				{
					
					Intent intent = new Intent(WSSGameViewController.this, EndOfGame.class);
					intent.putExtra("GOE", event);
					intent.putExtra("IS_LIVE", "");
					intent.putExtra("BOT", "");
					intent.putExtra("SOUND", "");
					startActivity(intent);
					
					finish();
					
				}
			}, 1000);
			prepareInterstitial();
		}
		else
		{
			prepareInterstitial();//genel gecis reklami burada
			// Compared with the best score stored before this round, before saveHighScores writes.
			// It is strictly greater: best 1200 with score 1500 gives BEST_RECORD, and 1200 gives
			// FINISHED.
			final boolean yes = event.Match.P1Score > soloHighScore.BestScore; 
			getHandler().postDelayed(new Runnable()
			{
				public void run()
				{
					showSoloGameOverPopupForGameOverEvent(yes ? BEST_RECORD__POPUP : FINISHED_POPUP, event.Match);
				}
			}, 500);
			saveHighScores(event.Match);
		}
	}

	@Override
	public void gameOverTimeout(final MatchHeader match)
	{
		Statics.log("GameManager", "gameOver");
		
		if(playMode == 1)
		{
			getHandler().postDelayed(new Runnable()
			{
				public void run()
				{
					
					Intent intent = new Intent(WSSGameViewController.this, EndOfGame.class);
					intent.putExtra("MATCH_ID", match.Id);
					intent.putExtra("SOUND", "");
					startActivity(intent);
					
				}
			}, 1000);
			
		}
		else
			showSoloGameOverPopupForGameOverEvent(LOST_POPUP, match);
		
	}

	@Override
	public void playerCanNotPlay()
	{
		playerCanPlay = false;
	}
	
	@Override
	public void wordCannotBeCrossed()
	{
		getHandler().post(new Runnable() {
			
			@Override
			public void run()
			{
				vMarksContainer.cancelMark();
				clearInstantWord(false);
			}
		});
	}

	@Override
	public void wordCrossed(final WSSWord crossedWord, final WSSWordsList words)
	{
		Statics.log("GameManager", "wordCrossed");
		getHandler().post(new Runnable() {
			
			@Override
			public void run()
			{
				words.strings().indexOf(crossedWord.text);
				vMarksContainer.drawPermanentMarkForWord(crossedWord, true);
				
				clearInstantWord(true);
				
				wordsGridController.setlist(words);
				if(Statics.gameManager.isFastForwardInProgress)
				{
				}
			}
		});
	}
	
	@Override
	public void wordCrossedLive(final WSSWord crossedWord, final WSSWordsList words, final Boolean isMe)
	{
		Statics.log("GameManager", "wordCrossed");
		getHandler().post(new Runnable() {
			
			@Override
			public void run()
			{
				words.strings().indexOf(crossedWord.text);
				vMarksContainer.drawPermanentMarkForWord(crossedWord, isMe);
				
				clearInstantWord(true);
				
				wordsGridController.setlist(words);
				if(Statics.gameManager.isFastForwardInProgress)
				{
				}
			}
		});
	}

	@Override
	public void charsMarkedForGridPositionCollection(ArrayList<WSSGridPosition> gridCollection)
	{
	}
	
	@Override
	public void gameHeaderUpdated(final MatchData match)
	{
		getHandler().post(new Runnable()
		{
			public void run()
			{
				updateData(match);
			}
		});
	}

	@Override
	public void firstLetterOfWordMarkedWithBooster(final WSSWord word, final WSSWordsList wordList)
	{
		getHandler().post(new Runnable()
		{
			public void run()
			{
				vMarksContainer.drawBoosterMarkForPosition(word.startPosition);
				wordsGridController.setlist(wordList);
				int idx = wordList.strings().indexOf(word.text);
				autoSmoothScroll(wordsGridController.getXpos(idx));
			}
		});
	}
	
	/**
	 * Scrolls horizontally only, with y fixed at 0, after a 100 ms delay posted on the scroll
	 * view.
	 */
	public void autoSmoothScroll(final int xpos)
	{
		final HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.words_scroll_list);
		
		hsv.postDelayed(new Runnable()
		{
		    public void run()
		    {
		        hsv.smoothScrollTo(xpos, 0);
		    }
		}, 100);
	}

	@Override
	public void puzzleCannotBeCreated()
	{
		
	}
	
	@Override
	public void bestScoreUpdated(final long bestScore)
	{
		getHandler().post(new Runnable()
		{
			public void run()
			{
				leftScore.setText(MSHelper.formatNumberWithThousandsSeparator(bestScore));
			}
		});
	}
	
	/**
	 * Starts a selection where both begin and end are the touched cell, so the instant word shows
	 * that single letter. Any exception, such as an index outside cellViews, is printed and the
	 * touch is ignored.
	 */
	private void touchBeganAtPoint(CGPoint point)
	{
		try
		{
			if(playerCanPlay)
			{
				touchBeginPoint = point;
				WSSGridPosition beginPosition = charsGrid.gridPositionForItemAtPoint(point);
				lastTouchedPoint = beginPosition;
				AnimHelper.animateChar(charsGrid.cellViews.get((int)lastTouchedPoint.row).get((int)lastTouchedPoint.column));
				vMarksContainer.startMarkAtPosition(beginPosition);
				
				setInstantWord(Statics.gameManager.highLightedWordFromStartPosition(beginPosition, beginPosition));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void touchMovedAtPoint(CGPoint point, CGPoint beginPoint)
	{
		if(playerCanPlay && point != null && beginPoint != null)
		{
			WSSGridPosition beginPosition = charsGrid.gridPositionForItemAtPoint(beginPoint);
			WSSGridPosition endPosition = charsGrid.gridPositionForItemAtPoint(point);
			if(endPosition.row < charsGrid.cellViews.size() && endPosition.column < charsGrid.cellViews.get(0).size()
					&& Utils.WSSIsCorrectDirection(Utils.WSSMakeGridPositions(beginPosition, endPosition)))
			{
				vMarksContainer.moveMarkToPosition(endPosition);
				lastSuccessfulEndPosition = endPosition;
				
				// Animates a cell only when the accepted end differs from the last animated cell,
				// so small moves inside one cell do not retrigger it.
				if(lastTouchedPoint != null && lastSuccessfulEndPosition != null && (lastTouchedPoint.row != lastSuccessfulEndPosition.row || lastTouchedPoint.column != lastSuccessfulEndPosition.column))
				{
					lastTouchedPoint = lastSuccessfulEndPosition;
					AnimHelper.animateChar(charsGrid.cellViews.get((int)lastTouchedPoint.row).get((int)lastTouchedPoint.column));
				}
				
				setInstantWord(Statics.gameManager.highLightedWordFromStartPosition(beginPosition, endPosition));
			}
		}
	}
	
	private void touchEndedAtPoint(CGPoint point, CGPoint beginPoint)
	{
		if(playerCanPlay)
		{
			lastTouchedPoint = null;
			WSSGridPosition beginPosition = charsGrid.gridPositionForItemAtPoint(beginPoint);
			Statics.gameManager.crossOutFromStartPosition(beginPosition, lastSuccessfulEndPosition);
			lastSuccessfulEndPosition = Utils.WSSGridPositionNotFound;
		}
	}
	
	private void setInstantWord(String text)
	{
		if(!text.toUpperCase(Locale.ENGLISH).equals(instantWord.getText().toString()))
		{
			new SpannableString(("" + text).toUpperCase(Locale.ENGLISH));
			instantWord.setText(("" + text).toUpperCase(Locale.ENGLISH));
			SoundUtils.getInstance(this).Play((text.length()%8)+37);
			Typeface domeType = Typeface.createFromAsset(getResources().getAssets(), "fonts/homizio_black.otf");
			// Before API 23 (M), only the overload that takes a Context exists. The typeface is
			// applied after setTextAppearance, so the style cannot replace the loaded font.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
				instantWord.setTextAppearance(instantWord.getContext(), R.style.instantWordText);
	        }else{
	        	instantWord.setTextAppearance(R.style.instantWordText); 
	        }
			instantWord.setTypeface(domeType);
		}
	}
	
	private void clearInstantWordSuccess()
	{
		SoundUtils.getInstance(this).Play(46);
		instantWord.setBackgroundResource(R.drawable.green_back_rounded_corner);
		instantWord.setTextColor(getResources().getColor(R.color.white));
		SpannableString spanString = new SpannableString(("" + instantWord.getText()).toUpperCase(Locale.ENGLISH));
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
		AnimHelper.animateInstantTextSucces(instantWord);
		
		TextView tv = ((TextView)findViewById(R.id.found_word_text_for_anim));
		tv.setText(spanString);
		tv.setY(Statics.DpToPx(130.0));
		tv.setVisibility(View.VISIBLE);
		
		AnimHelper.animateWordCenter(tv);
		
	}
	
	private void clearInstantWordFail()
	{
		SoundUtils.getInstance(this).Play(47);
		instantWord.setBackgroundResource(R.drawable.red_back_rounded_corner);
		instantWord.setTextColor(getResources().getColor(R.color.white));
		AnimHelper.animateInstantTextFail(instantWord, 0);
	}

	private void showDuelGameNextTurnPopupForNextTurnEvent(final MatchHeader match)
	{
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run()
			{
				ViewGroup popupLayout = (ViewGroup)getLayoutInflater().inflate(R.layout.layout_popup_turn_changed, null);
				
				 final PopupWindow popupGameEnded = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				 
				TextView playBtn = (TextView)popupLayout.findViewById(R.id.playBtn);
				
				ListView listView1 = (ListView) popupLayout.findViewById(R.id.listView1);
				
				adapter = new ListBaseAdapter(new ListBaseAdapterListener()
				{
					public View onListGetView(int position, View view, ViewGroup parent)
					{
						final int type = adapter.getItemViewType(position);
						Object item = adapter.getItem(position);
						// A recycled row keeps its holder in the tag, so only a null view is
						// inflated, and every row is filled through the holder.
						if (view == null)
						{
							switch(type)
							{
							// next turn word row
							case 0:
								view = getLayoutInflater().inflate(R.layout.row_next_turn_details_item_list, null);
								view.setTag(new NextTurnHolder.NextTurnItemList(view));
								break;
							default:
								break;
							}
						}
						
						switch (type)
						{
						case 0:
							((NextTurnHolder.NextTurnItemList)view.getTag()).setData((NextTurnWordItem)item, getResources());
							break;
						default:
							break;
						}
						
						return view;
					}
				});
				
				
				
				for (int i = 0; i < match.wordScores.size(); i++)
				{				
					if(match.wordScores.get(i).dataType==0)
					{
						NextTurnWordItem item = new NextTurnWordItem(match.wordScores.get(i).wordText);
						item.MyScore = match.wordScores.get(i).score;
						item.ItemIndex = i+1;
						adapter.addItem(item, 0);
					}
				}
				
				listView1.setAdapter(adapter);
				
				
				playBtn.setOnClickListener(new View.OnClickListener()
				{
			        public void onClick(View v) {
			        	
			        	SoundUtils.getInstance(v.getContext()).Play(24);
			        	
			        	// The play button only dismisses the popup, while the close button goes
			        	// through closePopup.
			        	if(popupGameEnded!=null)
			        		popupGameEnded.dismiss();
			        }
			    });
				
				Button closeBtn = (Button)popupLayout.findViewById(R.id.close_img_btn);
				closeBtn.setOnClickListener(new View.OnClickListener()
				{
			        public void onClick(View v) {
			        	
			        	SoundUtils.getInstance(v.getContext()).Play(25);
			        	
			        	closePopup(popupGameEnded);
			        	
			        }
			    });
				
				popupGameEnded.getContentView().setAnimation(AnimationUtils.loadAnimation(WSSGameViewController.this, R.anim.fade_in_anim));
				popupLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.appear)); 
				popupGameEnded.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
				SoundUtils.getInstance(popupLayout.getContext()).Play(8);
			}
		}, 300);
	}
	
	private void showSoloGameOverPopupForGameOverEvent(final int popupType, final MatchHeader match)
	{
		ViewGroup popupLayout = (ViewGroup)getLayoutInflater().inflate(R.layout.layout_popup_best_score, null);
		
			try
			{
				if(popupGameEnded!=null)
					closePopup(popupGameEnded);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			popupGameEnded = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			 
			ImageView confetti = ((ImageView)popupLayout.findViewById(R.id.confetti));
			ImageView lightsBg = (ImageView)popupLayout.findViewById(R.id.lights);
			ImageView character = (ImageView)popupLayout.findViewById(R.id.imageView6);
			ViewGroup border = (ViewGroup)popupLayout.findViewById(R.id.scoreColoredBorder);
			
			TextView title = (TextView)popupLayout.findViewById(R.id.pop_title_txt);
			
			
			TextView playBtn = (TextView)popupLayout.findViewById(R.id.playBtn);
			TextView difficulty = (TextView)popupLayout.findViewById(R.id.textViewDifficulty);
			TextView bestScore = (TextView)popupLayout.findViewById(R.id.textViewBestScore);
			TextView score = (TextView)popupLayout.findViewById(R.id.matchScore);
				
			score.setText(MSHelper.formatNumberWithThousandsSeparator(match.P1Score));
			bestScore.setText(MSHelper.formatNumberWithThousandsSeparator(soloHighScore.BestScore));
			difficulty.setText(MSHelper.getDifficultyNameFromEnum(gameCriteria.gameType, this.getResources()));
			String titleText = "";
			
			switch(popupType)
			{
				case LOST_POPUP :
					SoundUtils.getInstance(popupLayout.getContext()).Play(49);
					titleText = getString(R.string.game_over);
					border.setBackgroundResource(R.drawable.lost_rounded_border);
					sendEvent(getString(R.string.event_solo_game_ended, MSHelper.getDifficultyNameFromEnum(gameCriteria.gameType, getResources())));
					break;
				
				case FINISHED_POPUP :
					SoundUtils.getInstance(popupLayout.getContext()).Play(48);
					titleText = getString(R.string.welldone);
					border.setBackgroundResource(R.drawable.won_rounded_border);
					sendEvent(getString(R.string.event_solo_game_ended,MSHelper.getDifficultyNameFromEnum(gameCriteria.gameType, getResources())));
					break;
				case BEST_RECORD__POPUP:
					SoundUtils.getInstance(popupLayout.getContext()).Play(50);
					titleText = getString(R.string.congrats);
					confetti.setVisibility(View.VISIBLE);
					lightsBg.setVisibility(View.VISIBLE);
					character.setVisibility(View.VISIBLE);
					border.setBackgroundResource(R.drawable.won_rounded_border);
					
					sendEvent(getString(R.string.event_solo_game_ended_with_record, MSHelper.getDifficultyNameFromEnum(gameCriteria.gameType, getResources())));
					break;
			}
			title.setText(titleText);
			
			playBtn.setOnClickListener(new View.OnClickListener()
			{
		        // Play opens a fresh solo setup, clearing the screens above it, and finishes this
		        // one. Close only removes the popup.
		        public void onClick(View v) {
		        	
		        	SoundUtils.getInstance(v.getContext()).Play(24);
		        	
		        	closePopup(popupGameEnded);
		        	Intent intent = new Intent(WSSGameViewController.this,NewSoloActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
		        	finish();
		        }
		    });
			
			Button closeBtn = (Button)popupLayout.findViewById(R.id.close_img_btn);
			closeBtn.setOnClickListener(new View.OnClickListener()
			{
		        public void onClick(View v) {
		        	
		        	SoundUtils.getInstance(v.getContext()).Play(25);
		        	
		        	closePopup(popupGameEnded);
		        	
		        }
		    });
			
			popupLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.appear)); 
			popupGameEnded.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
		
		SoundUtils.getInstance(popupLayout.getContext()).Play(8);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(Statics.gameManager != null && !Statics.LayoutOnTop.get().getLocalClassName().equals(this.getLocalClassName()))
		{
			Statics.gameManager.destroy();
		}
		if(Statics.AD_INTERSTITIAL_VIDEO!=null && Statics.IntPreparedForLastScreen)
			Statics.AD_INTERSTITIAL_VIDEO.show(false);
		
		if(playMode == 2)
			WSApi.getInstance(getApplicationContext()).disconnectFromChallenge(matchId);
	}
	
	private void didSelectBooster(final String boosterType)
	{
		if (!Statics.IsReachable)
			return;
		Message msg = new Message();
		msg.Type = 3;
		
		int imgRscId = 0, msgRscId = 0;
		switch(boosterType)
		{
			case "show_first_char" :
				imgRscId = R.drawable.hiddenwordfirst;
				msgRscId = R.string.game_boosterdesc_1;
				break;
			case "show_word" :
				imgRscId = R.drawable.hiddenwords;
				msgRscId = R.string.game_boosterdesc_2;
				break;
			case "first_char_pos" :
				imgRscId = R.drawable.showfirstletter;
				msgRscId = R.string.game_boosterdesc_3;
				break;
		}
		
		msg.Text = getString(msgRscId);
		msg.Header = getString(R.string.game_boosterheader_use);
		msg.Button1Text = getString(R.string.game_boosterbutton_use);
		msg.IconResourceId = imgRscId;
		msg.GemCount = currentBoosterStatus.nextBoosterCost;
			
		MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tapped button's tag decides the outcome: "1" uses the booster, and any other
				// tag just closes the pane.
				String tag = (String)v.getTag();
				MessageUtility.getInstance().ClosePopupMessagePane();
				if (tag.equals("1"))
				{
					Statics.gameManager.useBooster(boosterType);
				}
			}
		});
	}
	
	private void initSoloHeader()
	{
		leftName = (TextView)findViewById(R.id.leftName);
		leftScore = (TextView)findViewById(R.id.leftScore);
		leftProfile = (ImageView)findViewById(R.id.leftProfile);
		
		rightName = (TextView)findViewById(R.id.rightName);
		rightScore = (TextView)findViewById(R.id.rightScore);
		rightProfile = (ImageView)findViewById(R.id.rightProfile);
		
		gameType = (TextView)findViewById(R.id.gameType);
	    instantWord = (TextView)findViewById(R.id.instantWord);
	    
	    countDown = (TextView)findViewById(R.id.countDownView);
	    
	    rightProfile.setVisibility(View.GONE);
	    leftProfile.setVisibility(View.GONE);
	}
	
	private void initDuelHeader()
	{
		leftName = (TextView)findViewById(R.id.leftName);
		leftScore = (TextView)findViewById(R.id.leftScore);
		leftProfile = (ImageView)findViewById(R.id.leftProfile);
		
		rightName = (TextView)findViewById(R.id.rightName);
		rightScore = (TextView)findViewById(R.id.rightScore);
		rightProfile = (ImageView)findViewById(R.id.rightProfile);
		
		gameType = (TextView)findViewById(R.id.gameType);
	    instantWord = (TextView)findViewById(R.id.instantWord);
	    
	    countDown = (TextView)findViewById(R.id.countDownView);
	    
	    rightProfile.setVisibility(View.VISIBLE);
	    leftProfile.setVisibility(View.VISIBLE);
	    
	    if(playMode == 2)
	    {
	    	leftProfile.setImageResource(R.drawable.challenge_players);
	    }
	}
	
	private void initChallengeData(final MatchData match)
	{
		if(!headerInitialized)
		{
			headerInitialized = true;
			myInfo = match.P1Info;
			final long myScore = match.P1Score;
			
			rightName.setText(myInfo.Name);
			rightScore.setText(MSHelper.formatNumberWithThousandsSeparator(myScore));
			Statics.LoadRoundedAvatarImage(myInfo.AvatarUrl, 40, rightProfile, myInfo.Id);
			
			rightProfile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(WSSGameViewController.this, ProfileActivity.class);
					intent.putExtra("PLAYER", myInfo);
					startActivity(intent);
				}
			});
			
			leftName.setText(getString(R.string.best_score).toUpperCase());
			leftScore.setText(MSHelper.formatNumberWithThousandsSeparator(match.BestScore));
			
			leftProfile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(WSSGameViewController.this, RankingsActivity.class);
					intent.putExtra("CHALLENGE_ID", matchId);
					intent.putExtra("DIFF", gameCriteria.gameType);
					if(match.Status.equals("inplay"))
						intent.putExtra("ACTIVE", "");
					startActivity(intent);
				}
			});
			
			gameType.setText(MSHelper.getCategoryName(match.CategoryId)+" - "+match.PuzzleData.metaData.difficulty);
			
			showLoading(false);
		}
	}
	
	private void goToRanking(final MyChallenge match)
	{
		Intent intent = new Intent(this, RankingsActivity.class);
		intent.putExtra("CHALLENGE_ID", matchId);
		intent.putExtra("DIFF", gameCriteria.gameType);
		intent.putExtra("ACTIVE", "");
		startActivity(intent);
	}
	
	private void initDuelData(final MatchData match)
	{
		if(!headerInitialized)
		{
			headerInitialized = true;
			
			final long myScore;
			final long opponentScore;
			
			if(MSHelper.AmIPlayerOne(match))
			{
				myInfo = match.P1Info;
				myScore = match.P1Score;
				opponentInfo = match.P2Info;
				opponentScore = match.P2Score;
			}
			else
			{
				myInfo = match.P2Info;
				myScore = match.P2Score;
				opponentInfo = match.P1Info;
				opponentScore = match.P1Score;
			}
			
			rightName.setText(myInfo.Name);
			rightScore.setText(MSHelper.formatNumberWithThousandsSeparator(myScore));
			Statics.LoadRoundedAvatarImage(myInfo.AvatarUrl, 40, rightProfile, myInfo.Id);
			
			rightProfile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(WSSGameViewController.this, ProfileActivity.class);
					intent.putExtra("PLAYER", myInfo);
					startActivity(intent);
				}
			});
			
			leftName.setText(opponentInfo.Name);
			leftScore.setText(MSHelper.formatNumberWithThousandsSeparator(opponentScore));
			Statics.LoadRoundedAvatarImage(opponentInfo.AvatarUrl, 40, leftProfile, opponentInfo.Id);
			
			leftProfile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(WSSGameViewController.this, ProfileActivity.class);
					intent.putExtra("PLAYER", opponentInfo);
					startActivity(intent);
				}
			});
			
			gameType.setText(MSHelper.getCategoryName(match.CategoryId)+" - "+match.PuzzleData.metaData.difficulty);
			
			showLoading(false);
			checkMyStatus(match);
		}
	}
	
	private void initSoloBotData(final MatchData match)
	{
		if(!headerInitialized)
		{
			headerInitialized = true;
			
			final long myScore;
			final long opponentScore;
			
			if(MSHelper.AmIPlayerOne(match))
			{
				myInfo = match.P1Info;
				myScore = match.P1Score;
				opponentInfo = match.P2Info;
				opponentScore = match.P2Score;
			}
			else
			{
				myInfo = match.P2Info;
				myScore = match.P2Score;
				opponentInfo = match.P1Info;
				opponentScore = match.P1Score;
			}
			
			rightName.setText(myInfo.Name);
			rightScore.setText(MSHelper.formatNumberWithThousandsSeparator(myScore));
			Statics.LoadRoundedAvatarImage(myInfo.AvatarUrl, 40, rightProfile, myInfo.Id);
			
			rightProfile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(WSSGameViewController.this, ProfileActivity.class);
					intent.putExtra("PLAYER", myInfo);
					startActivity(intent);
				}
			});
			
			leftName.setText(opponentInfo.Name);
			leftScore.setText(MSHelper.formatNumberWithThousandsSeparator(opponentScore));
			Statics.LoadRoundedAvatarImage(opponentInfo.AvatarUrl, 40, leftProfile, opponentInfo.Id);
			
			leftProfile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(WSSGameViewController.this, ProfileActivity.class);
					intent.putExtra("PLAYER", opponentInfo);
					startActivity(intent);
				}
			});
			
			gameType.setText(MSHelper.getCategoryName(match.CategoryId)+" - "+match.PuzzleData.metaData.difficulty);
			
			showLoading(false);
		}
	}
	
	private void showLiveTimeOverPopup()
	{
		Message msg = new Message();
		msg.Type = 3;
		msg.Button1Text = getString(R.string.alert_button_ok);
    	msg.Text = getString(R.string.live_game_waiting_for_opponent_finish);
    	msg.Header = getString(R.string.time_out);
    	
    	
    	MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
    	{
			@Override
			public void onClick(View view)
			{
				SoundUtils.getInstance(view.getContext()).Play(25);
				MessageUtility.getInstance().ClosePopupMessagePane();
				finish();
				showLoading(true);
			}
		});
	}
	
	private void initSoloData(final MatchData match)
	{
		if(!headerInitialized)
		{
			headerInitialized = true;
			
			soloHighScore = DPPreferences.getInstance(getApplicationContext()).GetSoloStats(gameCriteria.gameType);
			
			if(soloHighScore==null)
				soloHighScore = new CategoryStatsItem("difficulty", gameCriteria.gameType);
			
			final PlayerInfo myInfo = match.P1Info;
			final long myScore = match.P1Score;
			
			rightName.setVisibility(View.GONE);
			rightScore.setText(MSHelper.formatNumberWithThousandsSeparator(myScore));
			
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)((LinearLayout)rightScore.getParent()).getLayoutParams();
			rp.setMargins(0, 0, Statics.DpToPx(10.0), 0);
			((LinearLayout)rightScore.getParent()).setLayoutParams(rp);
			
			leftName.setText(myInfo.Name);
			leftScore.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams rpl = (RelativeLayout.LayoutParams)((LinearLayout)leftName.getParent()).getLayoutParams();
			rpl.setMargins(Statics.DpToPx(10.0), 0, 0, 0);
			((LinearLayout)leftName.getParent()).setLayoutParams(rpl);
			
			gameType.setText(MSHelper.getCategoryName(gameCriteria.categoryId)+" - "+match.PuzzleData.metaData.difficulty);
			
			showLoading(false);
		}
	}
	
	private void updateData(final MatchData header)
	{
		if(playMode == 1 || playMode == 3)
			initDuelData(header);
		else if(playMode == 2)
			initChallengeData(header);
		else if(playMode == 4)
			initSoloBotData(header);
		else
			initSoloData(header);
		
		countDown.setText(header.RemainingSeconds < 0 ? "0" : MSHelper.formatNumberWithThousandsSeparator(header.RemainingSeconds));
		
		final long myScore;
		final long opponentScore;
		
		if(MSHelper.AmIPlayerOne(header))
		{
			myScore = header.P1Score;
			opponentScore = header.P2Score;
		}
		else
		{
			myScore = header.P2Score;
			opponentScore = header.P1Score;
		}
		
		rightScore.setText(MSHelper.formatNumberWithThousandsSeparator(myScore));
		
		if(playMode != 2)
			leftScore.setText(MSHelper.formatNumberWithThousandsSeparator(opponentScore));
	}
	
	private void saveHighScores(MatchHeader match)
	{
		CategoryStatsItem itemDiff = new CategoryStatsItem("difficulty", gameCriteria.gameType);
		itemDiff.TotalCount = soloHighScore.TotalCount + 1;
		itemDiff.BestScore = match.P1Score;
		DPPreferences.getInstance(getApplicationContext()).SaveSoloStats(itemDiff);
		
		CategoryStatsItem itemCat = new CategoryStatsItem("category", "" + gameCriteria.categoryId);
		CategoryStatsItem oldCat = DPPreferences.getInstance(this).GetSoloStats(itemCat.SubType);
		int i = oldCat == null ? 0 : oldCat.TotalCount;
		itemCat.TotalCount = ++i;
		itemCat.BestScore = match.P1Score;
		DPPreferences.getInstance(getApplicationContext()).SaveSoloStats(itemCat);
		
		if(Statics.MyProfileViewModel!=null)
			Statics.MyProfileViewModel.SaveSoloHighScores();
	}
	
	public void showRewardPopup(final RewardItem rewardItem)
	{
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run()
			{
				ViewGroup popupLayout = (ViewGroup)getLayoutInflater().inflate(R.layout.layout_popup_reward, null);
				SoundUtils.getInstance(popupLayout.getContext()).Play(50);
				final PopupWindow rewardPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				TextView textOldScore = (TextView)popupLayout.findViewById(R.id.textOldScore);					
				textOldScore.setText(MSHelper.formatNumberWithThousandsSeparator(rewardItem.OldScore));
				TextView textViewDifficulty = (TextView)popupLayout.findViewById(R.id.textViewDifficulty);					
				textViewDifficulty.setText(MSHelper.getDifficultyNameFromEnum(rewardItem.Type, textViewDifficulty.getResources()));						
				TextView rewardText = (TextView)popupLayout.findViewById(R.id.rewardText);					
				rewardText.setText(MSHelper.formatNumberWithThousandsSeparator(rewardItem.Reward));
				TextView playBtn = (TextView)popupLayout.findViewById(R.id.playBtn);					
				playBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						if(rewardPopup!=null)
				        	closePopup(rewardPopup);
					}
				});
				
				Button closeBtn = (Button)popupLayout.findViewById(R.id.close_img_btn);					
				closeBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						closePopup(rewardPopup);
					}
				});
				
				rewardPopup.getContentView().setAnimation(AnimationUtils.loadAnimation(WSSGameViewController.this, R.anim.appear));
				rewardPopup.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
				
				SoundUtils.getInstance(popupLayout.getContext()).Play(35);
			}
		}, 300);
		
		
	}
	
	private void clearInstantWord(boolean success)
	{
		if(instantWord.getText().length()!=0)
		{
			if(success)
				clearInstantWordSuccess();
			else
				clearInstantWordFail();
		}
	}
	
	public void watchVideoToGainSpinPopup(final MatchHeader match)
	{
		if(videoWatchSpinKey.SpinCount>0)
		{
			getHandler().postDelayed(new Runnable()
			{
				public void run()
				{
					Message msg = new Message();
					msg.Type = 4;
					msg.Header = getString(R.string.after_match_watch_video_for_spin_header);
					msg.Text = getString(videoWatchSpinKey.SpinCount<2L?R.string.after_match_watch_video_for_spin_text:R.string.after_match_watch_video_for_spin_text_plural, videoWatchSpinKey.SpinCount);
					msg.Button1Text = getString(R.string.after_match_watch_video_for_spin_button1);
					msg.DetailType = 1;
					msg.OnDismissListener = new PopupWindow.OnDismissListener()
					{
						@Override
						public void onDismiss()
						{
							if(!dismissByWatch)
							{
								showDuelGameNextTurnPopupForNextTurnEvent(match);
							}
						}
					};
					MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							SoundUtils.getInstance(view.getContext()).Play(25);
							Intent intent = new Intent(WSSGameViewController.this, WatchVieoViewController.class);
							startActivityForResult(intent,32543);
							// dismissByWatch is set before the pane closes, so the dismiss
							// listener already sees it and skips the next-turn popup.
							// onActivityResult shows that popup instead.
							dismissByWatch = true;
							MessageUtility.getInstance().ClosePopupMessagePane();
						}
					});	
				}
			}, 800);
		}
	}
	
	public void showAdOnPlayButton()
	{
		reklamView = (LinearLayout)findViewById(R.id.reklamView);
		
		if(Statics.showAds() && reklamView != null)
		{
			nativeAd = new AdNative (WSSGameViewController.this, "YOUR_NATIVE_ZONE_ID", 1, "", new PrineRelViewListener() {
				
				@Override
				public void onLoad(final String network, final int index) {
					getHandler().post(new Runnable() 
					{
						
						@Override
						public void run() 
						{
							reklamView.removeAllViews();
							if(network.equals("NO_NETWORK"))
							{
								reklamView.setVisibility(View.GONE);
							}
							else
							{
								reklamView.setVisibility(View.VISIBLE);
								View av = nativeAd.getView(-1);

								// A view can have only one parent, and addView throws if it
								// already has one, so the ad view is first removed from any
								// earlier parent.
								if(av.getParent() != null && av.getParent() instanceof ViewGroup)
								{
									ViewGroup parent = (ViewGroup) av.getParent();
									parent.removeView(av);
								}

								reklamView.addView(av);
							}
						}
					});
				}
			});
			
			reklamView.setVisibility(View.VISIBLE);
			View av = nativeAd.getView(-1);

			if(av.getParent() != null && av.getParent() instanceof ViewGroup)
			{
				ViewGroup parent = (ViewGroup) av.getParent();
				parent.removeView(av);
			}

			reklamView.addView(av);
		}
	}
	
	private void prepareInterstitial()
	{
		if(Statics.showAds())
		{
			Statics.IntPreparedForLastScreen = true;
			Statics.PrepareInterstitial(this, false);
		}
	}
	
	/**
	 * onResume runs after onCreate, so the first resume shows the loading view again even if
	 * startGame hid it. It stays until a later callback, such as charsMatrixUpdated or the header
	 * init, hides it.
	 */
	private boolean isFirstComing = true;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(isFirstComing)
		{
			isFirstComing = false;
			showLoading(true);
		}
	}
}
