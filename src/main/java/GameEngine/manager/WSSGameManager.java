/*
 * Runs one word-search game session on the client. It builds a WSSGameViewModel from a solo
 * puzzle, a bot match or server match data, replays any recorded moves and boosters onto it, and
 * reports each change to the delegate listener. The playMode chosen by the constructor decides
 * where the player's moves and booster requests go: to WSApi, to WSSSoloWithBotManager, or, in
 * solo play, handled right here. Results come back as MSSubscription notifications, which update
 * routes to the handle methods. A one-second Timer counts down RemainingSeconds on the Handler's
 * thread, and destroy must be called to drop the subscriptions and stop the timer.
 */
package GameEngine.manager;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.BoosterSoloEvent;
import DataModel.Challenge;
import DataModel.ChallengeRun;
import DataModel.GameOverEvent;
import DataModel.MatchData;
import DataModel.MatchHeader;
import DataModel.MatchPlayEventData;
import DataModel.MyChallenge;
import DataModel.NextBoosterEvent;
import DataModel.NextMoveEvent;
import DataModel.NextTurnEvent;
import DataModel.PlayerInfo;
import DataModel.RewardItem;

import GameEngine.domain.WSSBoosterStatus;
import GameEngine.domain.WSSChar;
import GameEngine.domain.WSSDirectionAndDistance;
import GameEngine.domain.WSSGameCriteria;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSGridPositions;
import GameEngine.domain.WSSPuzzleData;
import GameEngine.domain.WSSWord;
import GameEngine.listeners.WSSGameManagerProtocolListener;
import GameEngine.puzzlegenerator.WSSPuzzleBooster;
import GameEngine.utils.Utils;
import GameEngine.viewmodel.WSSGameViewModel;

import android.content.Context;
import android.os.Handler;

import game.WSSSoloWithBotManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import observer.MSObserver;
import observer.MSSubscription;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class WSSGameManager implements MSObserver {
    /**
     * Runs on its own background thread. Its task only posts timerRunnable to handler, so
     * timerFired and all view model changes happen on the handler's thread.
     */
    private Timer gameTimer;
    private boolean timerStarted;
    private Runnable timerRunnable;
    /**
     * Created with new Handler() in every constructor, so it is bound to the looper of the thread
     * that built the manager.
     */
    private Handler handler;
    private Context context;
    /**
     * When true the match is only viewed. Match data is fetched instead of startPlaying, gems are
     * not charged for boosters, and playerCanPlay is not sent after replays, moves or boosters.
     */
    private boolean watching = false;

    public WSSGameManagerProtocolListener delegate;
    public WSSGameViewModel viewModel;
    public String matchId;
    /**
     * 0 is solo, 1 one-turn multiplayer, 2 challenge, 3 live and 4 solo against the bot. Move
     * routing, booster routing, score resets and booster cost all switch on this value.
     */
    public int playMode;
    public PlayerInfo playerInfo;
    /**
     * Set to true only while stored events are being replayed onto a freshly built view model, and
     * set back to false before the delegate is told that play can begin.
     */
    public boolean isFastForwardInProgress;

    /*
    constructor used for solo mode
     */
    public WSSGameManager(WSSGameManagerProtocolListener delegate, final WSSGameCriteria gameCriteria, Context _context) {
        this.delegate = delegate;
        this.context = _context;
        handler = new Handler();
        this.playMode = 0;
        this.isFastForwardInProgress = false;
        // Uses the logged-in profile's player info once the profile view model holds it. Otherwise
        // it uses a new PlayerInfo with a fixed name.
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            this.playerInfo = Statics.MyProfileViewModel.mDPPlayerInfo;
        } else {
            this.playerInfo = new PlayerInfo();
            this.playerInfo.Name = "QUILLWORKS";
        }
        // With the network reachable, the puzzle comes from the server asynchronously and setup
        // finishes in playSoloOnline's callback. Offline, the view model is generated from the
        // criteria at once and the same sequence runs here: validate, booster status,
        // playerCanPlay, then startTimer.
        if (Statics.IsReachable == true) {
            this.playSoloOnline(gameCriteria);
        } else {
            this.viewModel = new WSSGameViewModel(gameCriteria, playerInfo);
            this.validateViewModel();
            delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
            delegate.playerCanPlay();
            this.startTimer();
        }
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloErrorNotification", this);
    }

    /*
    constructor used for Solo Game with Bot
     */
    public WSSGameManager(WSSGameManagerProtocolListener delegate, final WSSGameCriteria gameCriteria, Context _context, int mode) {
        this.delegate = delegate;
        this.context = _context;
        handler = new Handler();
        this.playMode = 4;
        this.isFastForwardInProgress = false;
        // Observers are registered before the puzzle request or bot initialization starts. That
        // way any notification that WSSSoloWithBotManager.initialize raises synchronously already
        // reaches this manager.
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloErrorNotification", this);
        MSSubscription.getInstance().addObserver("WSSBotMatchDataNotification", this);
        MSSubscription.getInstance().addObserver("DPUseBoosterLive", this);
        MSSubscription.getInstance().addObserver("WSSBotGameOverNotification", this);
        MSSubscription.getInstance().addObserver("WSSPLayErrorNotification", this);
        MSSubscription.getInstance().addObserver("WSSLivePlayerTimeoutNotification", this);
        MSSubscription.getInstance().addObserver("WSSBotMoveNotification", this);
        // Online, the puzzle is fetched first and then handed to the bot manager. Offline, the bot
        // manager gets only the criteria. Either way this manager has no view model until
        // WSSBotMatchDataNotification arrives.
        if (Statics.IsReachable == true) {
            this.playSoloWithBotOnline(gameCriteria);
        } else {
            WSSSoloWithBotManager.getInstance().initialize(gameCriteria);
        }
    }

    /*
    contructor used for challenge mode
     */
    public WSSGameManager(WSSGameManagerProtocolListener delegate, Context _context, String challengeId) {
        this.delegate = delegate;
        this.playMode = 2;
        this.isFastForwardInProgress = false;
        // In this mode matchId holds the challenge id. handleMatchDataNotification compares it
        // with the Id of the MatchData built from the run, and update compares it with ChallengeId
        // when a DPChallengePlayerPlayed arrives.
        this.matchId = challengeId;
        this.context = _context;
        handler = new Handler();
        MSSubscription.getInstance().addObserver("DPLoadChallengeRunData", this);
        MSSubscription.getInstance().addObserver("DPChallengeNextMoveNotification", this);
        MSSubscription.getInstance().addObserver("DPChallengeRunOver", this);
        MSSubscription.getInstance().addObserver("DPChallengeRunTimeout", this);
        MSSubscription.getInstance().addObserver("DPChallengePlayerPlayed", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterNotification", this);
        MSSubscription.getInstance().addObserver("WSSPLayErrorNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterErrorNotification", this);
        // The load is asynchronous. Its result comes back as DPLoadChallengeRunData, which update
        // turns into MatchData and passes to handleMatchDataNotification.
        WSApi.getInstance(_context).getLoadChallengeRunData(this.matchId);
    }

    /*
    contructor used for multiplayer one turn and live mode
     */
    public WSSGameManager(WSSGameManagerProtocolListener delegate, String matchId, Context _context, int mode, boolean iswatching) {
        this.delegate = delegate;
        this.playMode = mode;
        this.isFastForwardInProgress = false;
        this.matchId = matchId;
        this.context = _context;
        this.watching = iswatching;
        handler = new Handler();
        MSSubscription.getInstance().addObserver("WSSMatchDataNotification", this);
        MSSubscription.getInstance().addObserver("WSSPlayerCanStartPlaying", this);
        MSSubscription.getInstance().addObserver("WSSNextMoveNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextTurnNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterNotification", this);
        MSSubscription.getInstance().addObserver("DPUseBoosterLive", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextTurnTimeoutNotification", this);
        MSSubscription.getInstance().addObserver("WSSGameOverNotification", this);
        MSSubscription.getInstance().addObserver("WSSGameOverTimeoutNotification", this);
        MSSubscription.getInstance().addObserver("WSSLiveGameOverNotification", this);
        MSSubscription.getInstance().addObserver("WSSPLayErrorNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterErrorNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloErrorNotification", this);
        MSSubscription.getInstance().addObserver("WSSLivePlayerTimeoutNotification", this);
        MSSubscription.getInstance().addObserver("DPLivePlayOkNotification", this);
        MSSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        MSSubscription.getInstance().addObserver("DPLiveMoveNotification", this);
        // In mode 1 a watcher only fetches match data. A player calls startPlaying instead, and
        // the WSSPlayerCanStartPlaying reply then fetches the match data through
        // handlePlayerCanStartPlayingNotification.
        if (this.playMode == 1) {
            if (this.watching) {
                WSApi.getInstance(_context).getMatchData(matchId);
            } else {
                WSApi.getInstance(_context).startPlaying(matchId);
            }


        } else if (this.playMode == 3) {
            WSApi.getInstance(_context).getLiveMatchData(matchId);
        }


    }

    /*
    helper method used for playing online puzzle(asking server for puzzle)
     */

    private void playSoloOnline(final WSSGameCriteria gameCriteria) {
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloErrorNotification", this);

        // Fetching takes two requests. First a key is fetched for the category, subcategory and
        // game type. That key, extended and hashed, is then sent to get the puzzle list. A failure
        // at either step reports puzzleCannotBeCreated.
        HTTPApi.getInstance().getSoloPuzzleKey(gameCriteria.categoryId, gameCriteria.subCategoryId, gameCriteria.gameType, new HTTPApiListener() {
            @Override
            public void success(Object value) {
                String key = (String) value;
                // The key gets a fixed suffix and is hashed with Statics.md5 before the second
                // request. Changing this format changes the value the server receives.
                String newKey = String.format("%s:PUZZLE_SALT_PLACEHOLDER", key);
                HTTPApi.getInstance().getSoloPuzzle(Statics.md5(newKey), gameCriteria.categoryId, gameCriteria.subCategoryId, gameCriteria.gameType, new HTTPApiListener() {
                    @Override
                    public void success(Object value) {
                        if (value != null) {
                            // Only the first puzzle in the returned list is used, so the list must
                            // hold at least one entry. A null value leaves the manager with no
                            // view model, and the delegate is not called.
                            ArrayList<WSSPuzzleData> list = (ArrayList) value;
                            MatchData matchData = new MatchData();
                            matchData.PuzzleData = list.get(0);
                            // Same setup sequence as the offline branch of the solo constructor:
                            // build and validate the view model, publish booster status, enable
                            // play, start the timer.
                            WSSGameManager.this.viewModel = new WSSGameViewModel(matchData, gameCriteria);
                            WSSGameManager.this.validateViewModel();
                            WSSGameManager.this.delegate.boosterStatusUpdated(WSSGameManager.this.boosterStatusForCurrentState());
                            WSSGameManager.this.delegate.playerCanPlay();
                            WSSGameManager.this.startTimer();
                        }
                    }

                    @Override
                    public void failure(String result) {
                        WSSGameManager.this.delegate.puzzleCannotBeCreated();
                    }
                });
            }

            @Override
            public void failure(String result) {
                WSSGameManager.this.delegate.puzzleCannotBeCreated();
            }
        });


    }

    /*
    helper method used for playing Solo game with Bot online (asking server for puzzle)
     */

    private void playSoloWithBotOnline(final WSSGameCriteria gameCriteria) {
        MSSubscription.getInstance().addObserver("WSSNextBoosterSoloErrorNotification", this);

        HTTPApi.getInstance().getSoloPuzzleKey(gameCriteria.categoryId, gameCriteria.subCategoryId, gameCriteria.gameType, new HTTPApiListener() {
            @Override
            public void success(Object value) {
                String key = (String) value;
                String newKey = String.format("%s:PUZZLE_SALT_PLACEHOLDER", key);
                HTTPApi.getInstance().getSoloPuzzle(Statics.md5(newKey), gameCriteria.categoryId, gameCriteria.subCategoryId, gameCriteria.gameType, new HTTPApiListener() {
                    @Override
                    public void success(Object value) {
                        if (value != null) {
                            ArrayList<WSSPuzzleData> list = (ArrayList) value;
                            MatchData matchData = new MatchData();
                            matchData.PuzzleData = list.get(0);
                            // Unlike solo play, no view model is built here. The bot manager
                            // receives the match data, and the board is built later in
                            // handleBotMatchDataNotification.
                            WSSSoloWithBotManager.getInstance().initialize(gameCriteria, matchData);
                        }
                    }

                    @Override
                    public void failure(String result) {
                        WSSGameManager.this.delegate.puzzleCannotBeCreated();
                    }
                });
            }

            @Override
            public void failure(String result) {
                WSSGameManager.this.delegate.puzzleCannotBeCreated();
            }
        });


    }

    /*
    destroy method which Unsubscribe itself from all notificatons and kill timer
     */

    public void destroy() {

        // MSSubscription is a shared instance that keeps this observer registered, and the timer
        // keeps posting ticks until it is killed, so this must run before the manager is dropped.
        // In bot mode the bot's stopPlaying is called whenever a bot exists.
        MSSubscription.getInstance().removeObserver(this);
        this.killTimer();
        if (this.playMode == 4 && WSSSoloWithBotManager.getInstance().bot != null) {
            WSSSoloWithBotManager.getInstance().bot.stopPlaying();
        }

    }

    /*
    method used for handling MatchDataNotification event
     */
    public void handleMatchDataNotification(Object... params) {
        MatchData matchData = (MatchData) params[0];
        // Match data for any other match id is ignored. The challenge constructor stores the
        // challenge id here, so challenge data must carry that same Id.
        if (matchData.Id.equals(this.matchId)) {
            // Replaces any earlier view model. validateViewModel pushes the grid, word list and
            // header to the delegate before the replay starts.
            this.viewModel = new WSSGameViewModel(matchData, this.watching);
            this.validateViewModel();
            // Clears one score before the replay adds recorded word scores back. Outside challenge
            // mode, Turn 1 clears P1Score and any other Turn clears P2Score. Challenge mode always
            // clears P2Score, and its P1Score was already zeroed in update.
            if (this.playMode != 2 && matchData.Turn == 1) {
                this.viewModel.matchData.P1Score = 0;
            } else {
                this.viewModel.matchData.P2Score = 0;

            }

            this.isFastForwardInProgress = true;

            // Replayed events use em false, because they already sit in wordScores and appending
            // them again would duplicate them.
            if (this.playMode == 3) {
                // the replay below adds both players' words again
                this.viewModel.matchData.P1Score = this.viewModel.matchData.P2Score = 0;
                for (MatchPlayEventData event : matchData.wordScores) {
                    if (event.dataType == 0) {
                        parseWordCrossedEventLive(event, false);
                    } else {
                        parseBoosterEvent(event);
                    }
                }
            } else {
                for (MatchPlayEventData event : matchData.wordScores) {
                    // Only events with turn 0 or the match's current Turn are applied. Words
                    // crossed on the other turn stay uncrossed in this player's grid. For example,
                    // with Turn 2, events of turn 0 and 2 are replayed and turn 1 events are
                    // skipped.
                    if (event.turn == 0 || event.turn == matchData.Turn) {
                        if (event.dataType == 0) {
                            parseWordCrossedEvent(event, false);
                        } else {
                            parseBoosterEvent(event);
                        }
                    }
                }
            }

            // Booster status is computed after the replay, so it reflects the replayed display
            // modes and booster events. The word list is sent again because replayed boosters may
            // have changed display modes, and startTimer then restarts the countdown.
            this.isFastForwardInProgress = false;
            this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
            if (this.watching == false) {
                this.delegate.playerCanPlay();
            }
            this.delegate.wordsListUpdated(this.viewModel.words());
            this.startTimer();


        }
    }
/*
method used for PlayingWithBot matchData notification
 */


    public void handleBotMatchDataNotification(Object... params) {

        MatchData matchData = (MatchData) params[0];


        // No match id check is made: any bot match data replaces the current view model.
        this.viewModel = new WSSGameViewModel(matchData, false);
        this.validateViewModel();
        // Both scores restart at zero and every recorded event is replayed through the live
        // variant, as in live mode, so each crossing is tagged as the player's or the bot's.
        this.viewModel.matchData.P1Score = this.viewModel.matchData.P2Score = 0;
        this.isFastForwardInProgress = true;
        for (MatchPlayEventData event : matchData.wordScores) {
            if (event.dataType == 0) {
                parseWordCrossedEventLive(event, false);
            } else {
                parseBoosterEvent(event);
            }
        }
        this.isFastForwardInProgress = false;
        this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
        this.delegate.playerCanPlay();

        this.delegate.wordsListUpdated(this.viewModel.words());
        this.startTimer();


    }

    /*
    method for handling PlayerCanStartPlaying event
     */
    public void handlePlayerCanStartPlayingNotification(Object... params) {
        // Answers startPlaying in mode 1 by requesting the match data, which arrives as
        // WSSMatchDataNotification. The params are not read and no match id is checked.
        WSApi.getInstance(this.context).getMatchData(this.matchId);

    }

    /*
    method for handling NextMoveNotification
     */
    public void handleNextMoveNotification(Object... params) {
        NextMoveEvent nextMoveEvent = (NextMoveEvent) params[0];
        // Applies one server-reported move for this match and records it with em true. Challenge
        // moves arrive here too, through update.
        if (nextMoveEvent.MatchId.equals(this.matchId)) {
            this.parseWordCrossedEvent(nextMoveEvent.EventData, true);
            this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
            if (this.watching == false) {
                this.delegate.playerCanPlay();
            }
        }

    }
/*
method for handling LiveMoveNotification for live Mode
 */

    public void handleLiveMoveNotification(Object... params) {
        NextMoveEvent nextMoveEvent = (NextMoveEvent) params[0];
        if (nextMoveEvent.MatchId.equals(this.matchId)) {
            // Same as handleNextMoveNotification, but the live parser tells the delegate whether
            // the move was the player's own. Play is re-enabled without checking watching.
            this.parseWordCrossedEventLive(nextMoveEvent.EventData, true);
            this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
            this.delegate.playerCanPlay();
        }

    }
/*
method for handling BotMoveNotification for solo with bot mode
 */

    public void handleBotMoveNotification(Object... params) {
        NextMoveEvent nextMoveEvent = (NextMoveEvent) params[0];
        // Bot moves carry no match id check. They are applied, recorded and scored like live
        // moves.
        this.parseWordCrossedEventLive(nextMoveEvent.EventData, true);
        this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
        this.delegate.playerCanPlay();


    }

    /*
    method for handling nextBoosterNotification
   */
    public void handleNextBoosterNotification(Object... params) {
        Statics.log("WSSDebug", "on handleNextBoosterNotification");
        NextBoosterEvent nextBoosterEvent = (NextBoosterEvent) params[0];
        // Serves WSSNextBoosterNotification, DPUseBoosterLive and
        // WSSNextBoosterChallengeNotification. Boosters for other matches are ignored.
        if (nextBoosterEvent.Match.Id.equals(this.matchId)) {
            MatchHeader matchHeader = nextBoosterEvent.Match;
            long endTimeStamp = 0;
            // A challenge booster carries its own end time in ChallengeRunner. Otherwise the end
            // time is P1EndsAt or P2EndsAt of the player whose turn it is.
            if (nextBoosterEvent.ChallengeRunner == null) {

                endTimeStamp = matchHeader.Turn == 1 ? matchHeader.P1EndsAt : matchHeader.P2EndsAt;
            } else {
                endTimeStamp = nextBoosterEvent.ChallengeRunner.EndsAt;
            }
            // Turns the end timestamp into seconds left. Example: local time 1000 s and
            // DeltaTimeStamp 10 give toAdd 990, and with endTimeStamp 1050 RemainingSeconds
            // becomes 60.
            long toAdd = System.currentTimeMillis() / 1000 - Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
            long endsAt = endTimeStamp - toAdd;
            this.viewModel.matchData.RemainingSeconds = endsAt;


            // The booster is recorded before the status is computed, so its dataType 1 event
            // already raises the cost counter in boosterStatusForCurrentState.
            this.viewModel.matchData.wordScores.add(nextBoosterEvent.EventData);
            // Gems are deducted locally only for a player who is not watching, and only once the
            // profile has loaded. Profile observers are then told to refresh.
            if (Statics.MyProfileViewModel.ProfileLoaded && this.watching == false) {
                Statics.MyProfileViewModel.mDPPlayerInfo.Gem -= (long) nextBoosterEvent.EventData.boosterAmount;
                MSSubscription.getInstance().notifyObservers("MSMyProfileValuesChanged");
            }
            this.parseBoosterEvent(nextBoosterEvent.EventData);
            this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
            if (this.watching == false) {
                this.delegate.playerCanPlay();
            }

        }

    }

    /*
    method for handling NextBoosterSoloNotification event
     */
    public void handleNextBoosterSoloNotification(Object... params) {

        BoosterSoloEvent boosterSoloEvent = (BoosterSoloEvent) params[0];
        // WSSPuzzleBooster picks the target from the current model. A null event means nothing is
        // applied, no gems are charged and no time is lost, yet play is still re-enabled below.
        MatchPlayEventData event = WSSPuzzleBooster.generateBoosterEventForModel(this.viewModel, boosterSoloEvent.boosterType);

        if (event != null) {

            this.parseBoosterEvent(event);
            if (Statics.MyProfileViewModel.ProfileLoaded) {
                Statics.MyProfileViewModel.mDPPlayerInfo.Gem -= (long) boosterSoloEvent.boosterAmount;
                MSSubscription.getInstance().notifyObservers("MSMyProfileValuesChanged");
            }
            this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
            // Each solo booster costs 20% of the remaining time, truncated to whole seconds: 100 s
            // becomes 80 and 7 s becomes 5. The booster event is not added to wordScores, and
            // outside modes 1–3 the cost stays 1 anyway.
            this.viewModel.matchData.RemainingSeconds = (long) (this.viewModel.matchData.RemainingSeconds * (double) 0.8f);
            if (this.viewModel.matchData.RemainingSeconds < 0) {
                this.viewModel.matchData.RemainingSeconds = 0;
            }

        }
        this.delegate.playerCanPlay();
    }

    /*
    method for handling NextTurnNotification event
     */
    public void handleNextTurnNotification(Object... params) {
        NextTurnEvent nextTurnEvent = (NextTurnEvent) params[0];

        if (nextTurnEvent.Match.Id.equals(this.matchId)) {
            // Applies and records the turn's last move. A null EventData is ignored by the parser.
            // DPChallengeRunOver also ends up here.
            this.parseWordCrossedEvent(nextTurnEvent.EventData, true);
            if (nextTurnEvent.Reward != null) {
                this.handleReward(nextTurnEvent.Reward);
            }
            this.delegate.boosterStatusUpdated(WSSGameManager.this.boosterStatusForCurrentState());
            // Zeroes the clock at the turn's end, so timerFired counts down at most once more, to
            // −1, and after that only refreshes the header.
            this.viewModel.matchData.RemainingSeconds = 0;
            // The event's header gets the client's full move list, so the delegate's nextTurn sees
            // every locally known word and booster.
            nextTurnEvent.Match.wordScores = this.viewModel.matchData.wordScores;
            this.delegate.nextTurn(nextTurnEvent, nextTurnEvent.Match);

        }
    }

    public void handleReward(RewardItem rewardItem) {

        this.delegate.handleReward(rewardItem);
    }

    /*
    method for handling NextTurnTimeoutNotification event
     */
    public void handleNextTurnTimeoutNotification(Object... params) {
        MatchHeader matchData = (MatchHeader) params[0];

        // The turn timed out without a move, so there is nothing to apply. nextTurn gets a null
        // event plus the header with the local move list, and play is then disabled.
        if (matchData.Id.equals(this.matchId)) {
            this.delegate.boosterStatusUpdated(WSSGameManager.this.boosterStatusForCurrentState());
            matchData.wordScores = this.viewModel.matchData.wordScores;
            this.delegate.nextTurn(null, matchData);
            this.delegate.playerCanNotPlay();

        }
    }

    /*
    method to handle GameOverNotification event
     */
    public void handleGameOverNotification(Object... params) {
        GameOverEvent gameOverEvent = (GameOverEvent) params[0];

        if (gameOverEvent.Match.Id.equals(this.matchId)) {
            // Status is set to ended before the final move is applied, so every
            // boosterStatusUpdated from here on reports disabled.
            this.viewModel.matchData.Status = "ended";
            this.parseWordCrossedEvent(gameOverEvent.EventData, true);
            if (gameOverEvent.Reward != null) {
                this.handleReward(gameOverEvent.Reward);
            }
            this.delegate.boosterStatusUpdated(WSSGameManager.this.boosterStatusForCurrentState());
            gameOverEvent.Match.wordScores = this.viewModel.matchData.wordScores;
            this.delegate.gameOver(gameOverEvent);

        }
    }
    /*
    method to handle liveGameOverNotification event for live mode
     */

    public void handleLiveGameOverNotification(Object... params) {
        Statics.log("WSSDebug", "ON handleLiveGameOverNotification");
        GameOverEvent gameOverEvent = (GameOverEvent) params[0];

        // Follows the same steps as handleGameOverNotification, for the live-mode game-over
        // notification.
        if (gameOverEvent.Match.Id.equals(this.matchId)) {
            this.viewModel.matchData.Status = "ended";
            this.parseWordCrossedEvent(gameOverEvent.EventData, true);
            if (gameOverEvent.Reward != null) {
                this.handleReward(gameOverEvent.Reward);
            }
            this.delegate.boosterStatusUpdated(WSSGameManager.this.boosterStatusForCurrentState());
            gameOverEvent.Match.wordScores = this.viewModel.matchData.wordScores;
            this.delegate.gameOver(gameOverEvent);

        }

    }
  /*
    method to handle GameOverNotification event for Solo with Bot
     */

    public void handleBotGameOverNotification(Object... params) {

        // No match id check is made for the bot game. Otherwise it follows the same ending steps
        // as the server game-over handlers.
        GameOverEvent gameOverEvent = (GameOverEvent) params[0];
        this.viewModel.matchData.Status = "ended";
        this.parseWordCrossedEvent(gameOverEvent.EventData, true);
        if (gameOverEvent.Reward != null) {
            this.handleReward(gameOverEvent.Reward);
        }
        this.delegate.boosterStatusUpdated(WSSGameManager.this.boosterStatusForCurrentState());
        gameOverEvent.Match.wordScores = this.viewModel.matchData.wordScores;
        this.delegate.gameOver(gameOverEvent);


    }

    /*
   method to handle gameOverTimeoutNotification event
    */
    public void handleGameOverTimeoutNotification(Object... params) {
        MatchHeader match = (MatchHeader) params[0];
        // The game ended on time with no final move. Boosters and input are disabled, and the
        // header passed on carries the local move list.
        if (match.Id.equals(this.matchId)) {
            this.viewModel.matchData.Status = "ended";
            this.delegate.boosterStatusUpdated(WSSGameManager.this.boosterStatusForCurrentState());
            this.delegate.playerCanNotPlay();
            match.wordScores = this.viewModel.matchData.wordScores;
            this.delegate.gameOverTimeout(match);
        }
    }

    /*
    method to handle playErrorNotifcation event
     */
    public void handlePlayErrorNotification() {
        // Every mode that sends a move first disables input, so a rejected move must re-enable it
        // after telling the delegate the word was not crossed.
        this.delegate.wordCannotBeCrossed();
        this.delegate.playerCanPlay();

    }

    /*
   method to handle livePlayok event for Live mode
*/
    public void handleLivePlayOkNotification() {
        // Only re-enables the input that was disabled while the live move was pending.
        this.delegate.playerCanPlay();
    }
    /*
     method to handle botPlayok event for Solo with Bot Mode
  */

    public void handleBotPlayOkNotification() {
        // Reached through the DPBotPlayOkNotification branch of update, and likewise only
        // re-enables input.
        this.delegate.playerCanPlay();
    }

    /*
    method to handle LivePlayerTimeoutNotification event
 */
    public void handleLivePlayerTimeoutNotification(Object... params) {
        System.out.println("on handleLivePlayerTimeoutNotification ");
        // params[0] is the match header and params[1] the timed-out player's id. Both go to the
        // delegate unchanged, with no match id check.
        MatchHeader m = (MatchHeader) params[0];
        String PlayerId = (String) params[1];
        this.delegate.livePlayerTimeOut(m, PlayerId);


    }

    /*
    method to handle booster error
     */

    public void handleBoosterErrorNotification() {
        // Re-enables the input that useBooster disabled while the booster request was pending.
        this.delegate.playerCanPlay();
    }

    /*
    method to handle boosterSoloError
     */

    public void handleBoosterSoloErrorNotification() {
        // Same as handleBoosterErrorNotification, for solo and bot booster requests.
        this.delegate.playerCanPlay();
    }

    /*
    HELPER METHODS START
     */
   /*
   method used for parsing of WordCrossedEvent without live player detection
    */
    public void parseWordCrossedEvent(MatchPlayEventData event, boolean em) {
        // A null event is ignored. If the decoded start and end match no word in the view model,
        // nothing happens: no score, no record and no delegate calls.
        if (event != null) {
            WSSGridPositions gridPositions = this.viewModel.decodeWordCoordinates(event.wordLocation);
            WSSWord crossedWord = this.viewModel.crossOutFromStartPosition(gridPositions.start, gridPositions.end);
            if (crossedWord != null) {
                event.wordText = crossedWord.text;
                // em is true for new moves from the server or bot and false during replay, where
                // the event is already in wordScores.
                if (em == true) {
                    ArrayList<MatchPlayEventData> array = this.viewModel.matchData.wordScores;
                    array.add(event);
                    this.viewModel.matchData.wordScores = array;
                }

                // A turn 1 score goes to P1Score. Any other turn value, including 0, goes to
                // P2Score.
                if (event.turn == 1) {
                    this.viewModel.matchData.P1Score += event.score;

                } else {
                    this.viewModel.matchData.P2Score += event.score;

                }
                this.delegate.wordCrossed(crossedWord, this.viewModel.words());
                this.delegate.charsMarkedForGridPositionCollection(this.viewModel.markCharsForWord(crossedWord));
                this.delegate.gameHeaderUpdated(this.viewModel.matchData);

            }
        }
    }


    /*
   method used for parsing of WordCrossedEvent for live
    */
    public void parseWordCrossedEventLive(MatchPlayEventData event, boolean em) {
        if (event != null) {
            WSSGridPositions gridPositions = this.viewModel.decodeWordCoordinates(event.wordLocation);
            WSSWord crossedWord = this.viewModel.crossOutFromStartPosition(gridPositions.start, gridPositions.end);
            if (crossedWord != null) {
                event.wordText = crossedWord.text;
                if (em == true) {
                    ArrayList<MatchPlayEventData> array = this.viewModel.matchData.wordScores;
                    array.add(event);
                    this.viewModel.matchData.wordScores = array;

                }

                if (event.turn == 1) {
                    this.viewModel.matchData.P1Score += event.score;

                } else {
                    this.viewModel.matchData.P2Score += event.score;

                }
                // myTurn is 1 when MSHelper.AmIPlayerOne says so, otherwise 2. isMe is true only
                // when the event's turn equals it, so a turn 0 event is never tagged as the
                // player's own. For example, as player two a turn 2 event gives isMe true.
                Boolean isMe = false;
                int myTurn = 0;
                if (MSHelper.AmIPlayerOne(this.viewModel.matchData)) {
                    myTurn = 1;
                } else {
                    myTurn = 2;
                }
                if (myTurn == event.turn) {
                    isMe = true;
                }

                this.delegate.wordCrossedLive(crossedWord, this.viewModel.words(), isMe);
                this.delegate.charsMarkedForGridPositionCollection(this.viewModel.markCharsForWord(crossedWord));
                this.delegate.gameHeaderUpdated(this.viewModel.matchData);

            }
        }
    }

    /**
     * Booster events reuse wordLocation for their target. Only first_char_pos actually uses the
     * decoded position.
     */
    public void parseBoosterEvent(MatchPlayEventData event) {
        this.applyBoosterForGridPositions(this.viewModel.decodeWordCoordinates(event.wordLocation), event.boosterType);
    }

    public void applyBoosterForGridPositions(WSSGridPositions gridPositions, String boosterType) {
        // The word is looked up before the switch, but only first_char_pos uses it. Unknown
        // booster types fall through to default and change nothing.
        WSSWord boostedWord = this.viewModel.words().wordFromStartPosition(gridPositions.start, gridPositions.end);
        // Each case changes display modes that boosterStatusForCurrentState reads back. It offers
        // show_first_char while some word has mode 2, show_word while some word has mode 1, and
        // first_char_pos while some uncrossed word has mode 0.
        switch (boosterType) {
            case "show_first_char":
                this.viewModel.changeDisplayModeOfAllWordsWithDisplayMode(2, 1);
                this.delegate.wordsListUpdated(this.viewModel.words());
                break;
            case "show_word":
                this.viewModel.changeDisplayModeOfAllWordsWithDisplayMode(1, 0);
                this.delegate.wordsListUpdated(this.viewModel.words());
                break;
            case "first_char_pos":
                this.viewModel.changeDisplayModeOfWord(boostedWord, 3);
                this.delegate.firstLetterOfWordMarkedWithBooster(boostedWord, this.viewModel.words());
                break;
            default:
                break;
        }
    }

    public void crossOutFromStartPosition(WSSGridPosition startPosition, WSSGridPosition endPosition) {
        // A selection made before any view model exists is rejected at once.
        if (this.viewModel == null) {
            this.delegate.wordCannotBeCrossed();
        } else {
            // In modes 1 to 4 the move is only sent, encoded with encodeWordCoordinates, after
            // input is disabled. The result comes back as a move, play-ok or play-error
            // notification. Mode 1 also sends the current Turn.
            if (this.playMode == 1) {
                this.delegate.playerCanNotPlay();
                WSApi.getInstance(this.context).play(this.viewModel.matchData.Id, this.viewModel.matchData.Turn, this.viewModel.encodeWordCoordinates(Utils.WSSMakeGridPositions(startPosition, endPosition)));
            } else if (this.playMode == 3) {
                this.delegate.playerCanNotPlay();
                WSApi.getInstance(this.context).playLive(this.viewModel.matchData.Id, this.viewModel.encodeWordCoordinates(Utils.WSSMakeGridPositions(startPosition, endPosition)));
            } else if (this.playMode == 2) {
                this.delegate.playerCanNotPlay();
                WSApi.getInstance(this.context).challengePlay(this.viewModel.matchData.Id, this.viewModel.encodeWordCoordinates(Utils.WSSMakeGridPositions(startPosition, endPosition)));
            } else if (this.playMode == 4) {
                this.delegate.playerCanNotPlay();
                WSSSoloWithBotManager.getInstance().play(1, this.viewModel.encodeWordCoordinates(Utils.WSSMakeGridPositions(startPosition, endPosition)));
            } else {
                // Solo play, and any other mode value, decides the move locally. A selection that
                // matches no word reports wordCannotBeCrossed and leaves input enabled.
                WSSWord crossedWord = this.viewModel.crossOutFromStartPosition(startPosition, endPosition);
                if (crossedWord != null) {
                    // The score is the time left when the word is crossed. With 45 s remaining,
                    // P1Score grows by 45, and the recorded event has score 45, turn 1 and
                    // dataType 0.
                    this.viewModel.matchData.P1Score += this.scoreForWord(crossedWord);
                    this.delegate.wordCrossed(crossedWord, this.viewModel.words());
                    this.delegate.charsMarkedForGridPositionCollection(this.viewModel.markCharsForWord(crossedWord));
                    this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
                    this.delegate.gameHeaderUpdated(this.viewModel.matchData);
                    MatchPlayEventData event = new MatchPlayEventData();
                    event.score = this.scoreForWord(crossedWord);
                    event.wordLocation = this.viewModel.encodeWordCoordinates(Utils.WSSMakeGridPositions(startPosition, endPosition));
                    event.dataType = 0;
                    event.wordText = crossedWord.text;
                    event.turn = 1;
                    ArrayList<MatchPlayEventData> array = this.viewModel.matchData.wordScores;
                    if (array == null) {
                        array = new ArrayList<>();
                    }
                    array.add(event);
                    this.viewModel.matchData.wordScores = array;
                    // Crossing the last word ends the game. Status becomes ended, input is
                    // disabled, and gameOver gets a new header that holds only P1Score and the
                    // move list.
                    if (this.viewModel.words().unCrossedWordCount() == 0) {

                        this.viewModel.matchData.Status = "ended";
                        this.delegate.playerCanNotPlay();
                        GameOverEvent gameEndEvent = new GameOverEvent();
                        MatchHeader header = new MatchHeader();
                        header.P1Score = this.viewModel.matchData.P1Score;
                        header.wordScores = this.viewModel.matchData.wordScores;
                        gameEndEvent.Match = header;
                        this.delegate.gameOver(gameEndEvent);
                    }
                } else {
                    this.delegate.wordCannotBeCrossed();
                }
            }
        }
    }

    public String highLightedWordFromStartPosition(WSSGridPosition startPosition, WSSGridPosition endPosition) {
        String highLightedText = "";
        // Utils gives the selection's direction and distance. Stepping index 0 through distance
        // inclusive collects distance + 1 cells, so a distance of 3 reads up to four characters.
        WSSDirectionAndDistance directionAndDistance = Utils.WSSWordDirectionAndDistanceForPositions(Utils.WSSMakeGridPositions(startPosition, endPosition));

        for (int i = 0; i <= directionAndDistance.distance; i++) {
            WSSGridPosition position = Utils.WSSTranslateGridPositionForDirectionAtIndex(startPosition, directionAndDistance.direction, i);
            // Cells outside the grid are skipped rather than failing, so a selection running off
            // the edge yields only its in-grid letters, or an empty string.
            if ((position.row < this.viewModel.chars().rowsCount()) && (position.column < this.viewModel.chars().columnsCount()) && (position.row >= 0) && (position.column >= 0)) {
                WSSChar wssChar = this.viewModel.chars().charAtGridPosition(position);
                highLightedText += String.format("%s", wssChar.character);
            }
        }
        return highLightedText;
    }

    public void useBooster(String booster) {
        // Every branch disables input before sending, and the reply is a booster notification or a
        // booster error that re-enables it. Modes 1 to 3 read the match Id, so they need a loaded
        // view model. A mode outside 0 to 4 sends nothing.
        if (this.playMode == 1) {
            this.delegate.playerCanNotPlay();
            WSApi.getInstance(this.context).useBoosterForMatchId(this.viewModel.matchData.Id, booster);
        } else if (playMode == 3) {
            this.delegate.playerCanNotPlay();
            WSApi.getInstance(this.context).useBoosterLiveForMatchId(this.viewModel.matchData.Id, booster);
        } else if (this.playMode == 2) {
            this.delegate.playerCanNotPlay();
            WSApi.getInstance(this.context).useBoosterForChallengeId(this.viewModel.matchData.Id, booster);
        } else if (this.playMode == 0) {
            this.delegate.playerCanNotPlay();
            WSApi.getInstance(this.context).useBoosterForSoloGameWithType(booster);
        } else if (this.playMode == 4) {
            this.delegate.playerCanNotPlay();
            WSApi.getInstance(this.context).useBoosterForSoloGameWithType(booster);
        }
    }

    public void validateViewModel() {
        // A missing grid or word list reports puzzleCannotBeCreated. Otherwise the grid, word list
        // and header are each pushed to the delegate.
        if ((this.viewModel.chars() == null) || (this.viewModel.words() == null)) {
            this.delegate.puzzleCannotBeCreated();
        } else {
            this.delegate.charsMatrixUpdated(this.viewModel.chars());
            this.delegate.wordsListUpdated(this.viewModel.words());
            this.delegate.gameHeaderUpdated(this.viewModel.matchData());
        }
    }

    public WSSBoosterStatus boosterStatusForCurrentState() {
        // The checks run in order, and each can disable boosters outright: the game has ended, it
        // is not the player's turn in modes 1 and 2, or no word is left uncrossed.
        if (this.viewModel.matchData.Status.equals("ended")) {
            return Utils.WSSBoosterStatusDisabled;
        } else {
            if ((this.playMode == 1) || (this.playMode == 2)) {
                if (!MSHelper.IsMyTurn(this.viewModel.matchData)) {
                    return Utils.WSSBoosterStatusDisabled;
                }
            }

            if (this.viewModel.words().unCrossedWordCount() == 0) {
                return Utils.WSSBoosterStatusDisabled;
            }

            boolean showFirstCharBoosterAvailable = false;
            boolean showWordBoosterAvailable = false;
            boolean firstCharPosBoosterAvailable = false;

            // The else-if chain checks a word's display mode. Mode 2 marks show_first_char as
            // available, mode 1 marks show_word, and an uncrossed mode 0 word marks
            // first_char_pos.
            for (WSSWord word : this.viewModel.words().words()) {
                if (word.displayMode == 2) {
                    showFirstCharBoosterAvailable = true;
                } else if (word.displayMode == 1) {
                    showWordBoosterAvailable = true;
                } else if (word.displayMode == 0 && !word.crossedOut) {
                    firstCharPosBoosterAvailable = true;
                }
            }
            int wordCountForBoosterState = 0;
            for (WSSWord word : this.viewModel.words().words()) {
                if (word.displayMode == 0 && !word.crossedOut) {
                    wordCountForBoosterState++;
                }
            }
            if (wordCountForBoosterState == 0) {
                firstCharPosBoosterAvailable = false;
            }

            int myturn = 0;
            if (MSHelper.AmIPlayerOne(this.viewModel.matchData)) {
                myturn = 1;
            } else {
                myturn = 2;
            }
            // The cost starts at 1. In modes 1 to 3, each recorded booster event with turn 0 or
            // the player's own turn adds 1, so two such boosters give a cost of 3. Solo and bot
            // games always report 1.
            int costcounter = 1;
            if (this.playMode == 1 || this.playMode == 2 || this.playMode == 3) {
                for (MatchPlayEventData event : this.viewModel.matchData.wordScores) {

                    if ((event.turn == 0 || event.turn == myturn) && (event.dataType == 1)) {
                        costcounter = costcounter + 1;
                    }
                }
            }

            return Utils.WSSMakeBoosterStatus(showFirstCharBoosterAvailable, showWordBoosterAvailable, firstCharPosBoosterAvailable, costcounter);
        }
    }

    public long scoreForWord(WSSWord word) {
        // A word's score depends only on the time left, so crossing with 37 seconds remaining
        // scores 37.
        return this.viewModel.matchData.RemainingSeconds;
    }

    public void timerFired() {
        // Runs once a second on the handler's thread. A negative clock only refreshes the header.
        // After a turn ends, the clock goes 0, then −1, and then stops changing.
        if (this.viewModel.matchData.RemainingSeconds < 0) {

            this.delegate.gameHeaderUpdated(viewModel.matchData);

        } else {
            if (!this.viewModel.matchData.Status.equals("ended")) {
                this.viewModel.matchData.RemainingSeconds -= (this.playMode == 0) ? 1 : 1;
                this.delegate.gameHeaderUpdated(this.viewModel.matchData);
                // Only solo play ends the game on its own clock: a tick that takes
                // RemainingSeconds from 1 to 0 disables boosters and input and reports
                // gameOverTimeout. Other modes wait for server notifications.
                if (this.playMode == 0 && this.viewModel.matchData.RemainingSeconds <= 0) {
                    this.viewModel.matchData.Status = "ended";
                    this.delegate.boosterStatusUpdated(this.boosterStatusForCurrentState());
                    this.delegate.playerCanNotPlay();
                    this.delegate.gameOverTimeout(this.viewModel.matchData);
                }
            } else {
                // Once the game has ended, the clock is pinned at zero on every tick.
                this.viewModel.matchData.RemainingSeconds = 0;
                this.delegate.gameHeaderUpdated(this.viewModel.matchData);
            }

        }
    }

    private void handleLoggedIn() {
        // After each login notification, live mode asks again for the live match data. Other modes
        // ignore the notification.
        if (this.playMode == 3) {
            WSApi.getInstance(this.context).getLiveMatchData(this.matchId);
        }
    }

    public void startTimer() {
        // killTimer runs next and clears timerStarted again, so a later call cancels this timer
        // and starts a new one.
        if (this.timerStarted == false) {
            this.timerStarted = true;
            // Cancels any earlier Timer and drops its pending ticks before a new one is built.
            this.killTimer();

            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    timerFired();
                }
            };
            TimerTask timertask;
            // The TimerTask runs on the Timer's background thread, so it only posts timerRunnable
            // to handler and never touches the view model directly.
            timertask = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.post(timerRunnable);
                    }
                }
            };
            this.gameTimer = new Timer();
            // The first tick comes after one second, then one tick every second until killTimer
            // runs.
            gameTimer.schedule(timertask, 1000, 1000);

        }
    }

    public void killTimer() {
        // cancel stops future runs, purge discards cancelled tasks, and removeCallbacks drops
        // ticks already posted to the handler but not yet run.
        this.timerStarted = false;
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer.purge();
            if (timerRunnable != null && handler != null) {
                handler.removeCallbacks(timerRunnable);
            }
            gameTimer = null;
        }
    }



    /*
    helper method end
     */

    /*
    PROTOCOL METHODS START
    */
    public void update(String action, Object... params) {
        // Routes each notification by its action name to one handler. Names that match no branch
        // are ignored, and several names share a handler.
        Statics.log("ACTION", action);
        if (action.equals("WSSNextBoosterSoloNotification")) {
            this.handleNextBoosterSoloNotification(params);
        } else if (action.equals("WSSMatchDataNotification")) {
            this.handleMatchDataNotification(params);
        } else if (action.equals("WSSBotMatchDataNotification")) {
            this.handleBotMatchDataNotification(params);
        } else if (action.equals("WSSNextTurnNotification")) {
            this.handleNextTurnNotification(params);
        } else if (action.equals("WSSGameOverNotification")) {
            this.handleGameOverNotification(params);
        } else if (action.equals("WSSNextBoosterErrorNotification")) {
            this.handleBoosterErrorNotification();
        } else if (action.equals("WSSPLayErrorNotification")) {
            this.handlePlayErrorNotification();
        } else if (action.equals("WSSGameOverTimeoutNotification")) {
            this.handleGameOverTimeoutNotification(params);
        } else if (action.equals("WSSNextMoveNotification")) {
            this.handleNextMoveNotification(params);
        } else if (action.equals("DPLiveMoveNotification")) {
            this.handleLiveMoveNotification(params);
        } else if (action.equals("WSSBotMoveNotification")) {
            this.handleBotMoveNotification(params);
        } else if (action.equals("WSSLiveGameOverNotification")) {
            this.handleLiveGameOverNotification(params);
        } else if (action.equals("WSSBotGameOverNotification")) {
            this.handleBotGameOverNotification(params);
        } else if (action.equals("DPLivePlayOkNotification")) {
            this.handleLivePlayOkNotification();
        } else if (action.equals("DPBotPlayOkNotification")) {
            this.handleBotPlayOkNotification();
        } else if (action.equals("WSSLivePlayerTimeoutNotification")) {
            this.handleLivePlayerTimeoutNotification(params);
        } else if (action.equals("DPLoggedInNotification")) {
            this.handleLoggedIn();
        } else if (action.equals("WSSPlayerCanStartPlaying")) {
            this.handlePlayerCanStartPlayingNotification(params);
        } else if (action.equals("WSSNextTurnTimeoutNotification")) {
            this.handleNextTurnTimeoutNotification(params);
        } else if (action.equals("WSSNextBoosterSoloErrorNotification")) {
            this.handleBoosterSoloErrorNotification();
        } else if (action.equals("WSSNextBoosterNotification")) {
            this.handleNextBoosterNotification(params);
        } else if (action.equals("DPUseBoosterLive")) {
            // Live-mode boosters go through the same handler as one-turn and challenge boosters.
            this.handleNextBoosterNotification(params);
        } else if (action.equals("DPChallengeNextMoveNotification")) {
            // The event is passed as the only vararg, so handleNextMoveNotification finds it at
            // params[0].
            NextMoveEvent nextMoveEvent = (NextMoveEvent) params[0];
            this.handleNextMoveNotification(nextMoveEvent);
        } else if (action.equals("WSSNextBoosterChallengeNotification")) {
            this.handleNextBoosterNotification(params);
        } else if (action.equals("DPChallengeRunTimeout")) {
            String matchId = (String) params[0];
            String ChallengeId = (String) params[1];

        } else if (action.equals("DPChallengePlayerPlayed")) {
            // Updates the cached copy of a challenge in MyMatchesViewModel. The best score, and
            // the delegate notification, apply only to the challenge this manager has open.
            // UpdatedAt is always copied.
            ChallengeRun challengeRunData = (ChallengeRun) params[0];
            MyChallenge myChal = Statics.MyMatchesViewModel.GetChallenge(challengeRunData.ChallengeId);
            boolean shouldNotify = false;
            if (myChal != null) {
                if (challengeRunData.ChallengeId.equals(this.matchId)) {
                    myChal.Challenge.BestScore = challengeRunData.ChallengeBestScore;
                    this.delegate.bestScoreUpdated(challengeRunData.ChallengeBestScore);
                }
                myChal.ChallengeRun.UpdatedAt = challengeRunData.UpdatedAt;
                // The run's score is copied only when the run belongs to the logged-in player.
                // Observers are notified only when the challenge was found in the cache.
                if (challengeRunData.UserId.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                    myChal.ChallengeRun.Score = challengeRunData.Score;

                shouldNotify = true;
            }
            if (shouldNotify) {
                MSSubscription.getInstance().notifyObservers("DPMyMatchesViewModelChangedNotification");
            }
        } else if (action.equals("DPChallengeRunOver")) {

            // A finished challenge run is handled like a turn end, so the delegate gets nextTurn
            // with the run's event and reward.
            NextTurnEvent nextTurnEvent = (NextTurnEvent) params[0];
            this.handleNextTurnNotification(nextTurnEvent);
        } else if (action.equals("DPLoadChallengeRunData")) {

            ChallengeRun challengeRun = (ChallengeRun) params[0];
            Challenge challenge = (Challenge) params[1];
            MatchData matchData = challengeRun.getMatchData(challenge);
            // The run's MatchData goes through the same path as server match data, with P1Score
            // cleared first so the replay can rebuild it.
            matchData.P1Score = 0;
            this.handleMatchDataNotification(matchData);
            // A challenge not yet in the matches cache is broadcast as a new MyChallenge, so
            // observers can add it.
            MyChallenge myChallenge = Statics.MyMatchesViewModel.GetChallenge(challenge.Id);
            if (myChallenge == null) {
                MSSubscription.getInstance().notifyObservers("DPMyChallengeDataChanged", new MyChallenge(challenge, challengeRun));
            }
        }

    }

    /*
    PROTOCOL METHODS ENDS
     */


}
