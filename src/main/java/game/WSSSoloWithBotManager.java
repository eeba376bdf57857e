/*
 * Runs an offline match between the local player and a WSSSoloBot, holding the match state as a
 * lazily created single instance. An initialize method builds the match data, either from a new
 * puzzle or from a given match, resets the word lists, broadcasts it, then starts the bot after a
 * short delay and arms a timeout for the turn time. Both sides call play with a packed word
 * location; a word counts once, and finding every word or the timeout ends the match via endGame.
 * All results go out as named events through MSSubscription.
 */
package game;

import DataModel.GameOverEvent;
import DataModel.MatchData;
import DataModel.MatchPlayEventData;
import DataModel.NextMoveEvent;
import DataModel.PlayerGameInfo;
import DataModel.PlayerHeadToHeadInfo;
import DataModel.PlayerInfo;

import GameEngine.constants.Constants;
import GameEngine.domain.WSSCharsMatrix;
import GameEngine.domain.WSSGameCriteria;
import GameEngine.domain.WSSGridSize;
import GameEngine.domain.WSSPuzzleData;
import GameEngine.domain.WSSPuzzleMetaData;
import GameEngine.domain.WSSPuzzleWordData;
import GameEngine.domain.WSSWord;
import GameEngine.domain.WSSWordsList;
import GameEngine.puzzlegenerator.WSSPuzzle;
import GameEngine.puzzlegenerator.WSSPuzzleGrid;
import GameEngine.utils.Utils;
import GameEngine.viewmodel.SoloWordsCreation;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Random;

import observer.MSSubscription;

import org.json.JSONObject;

import wordsearch.Statics;

public class WSSSoloWithBotManager {

	private static WSSSoloWithBotManager instance;

	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static
	WSSSoloWithBotManager getInstance(){
		if( null == instance )
	        instance = new WSSSoloWithBotManager();
		
	    return instance;

	}

	// / The maximum number of times puzzle creation is tried.
	// / The words are selected randomly to generate the puzzle, there is a
	// chance of failure everytime we generate one.
	
	public final int kWSSMaximumNumberOfTimesForPuzzleCreation;

	public WSSGameCriteria _criteria;

	public WSSCharsMatrix _generatedCharsGrid;
	public WSSWordsList _generatedWordsList;
	
	public WSSSoloBot bot;
	
	/**
	 * Packed locations of every word in the current puzzle; these numbers act as word ids for play
	 * and the bot.
	 */
	public ArrayList<Long> allWords;
	/**
	 * Locations already claimed by either player in the current match.
	 */
	public ArrayList<Long> foundedWords;
	
	public MatchData matchData;
	
	
	public
	WSSSoloWithBotManager(){
		kWSSMaximumNumberOfTimesForPuzzleCreation = 5;
	}


	public void initialize(final WSSGameCriteria c){
		
		// Stops any earlier bot so its pending move callback does nothing.
		if(bot != null) bot.stopPlaying();
		bot = null;
		bot = new WSSSoloBot();
		
		PlayerInfo p1Info;

		// Falls back to a placeholder player when no profile is loaded.
		if(Statics.MyProfileViewModel!=null && Statics.MyProfileViewModel.mDPPlayerInfo!=null){
			p1Info = Statics.MyProfileViewModel.mDPPlayerInfo;
		}else{
			p1Info = new PlayerInfo();
			p1Info.Name = "ZELTOR";
		}
	    
		_criteria = c;
		// Sets _criteria first because createPuzzleForGameCriteria reads the field; a failed
		// puzzle leaves the match unset and nothing is broadcast.
		WSSPuzzle puzzle = createPuzzleForGameCriteria(_criteria);
		if(puzzle == null) return;
		generateGridFromPuzzle(puzzle);
		
		matchData = new MatchData();
		matchData.P1Info = p1Info;
		matchData.P1Score = 0L;
		// End time in seconds: turn time plus the current time corrected by the login's
		// DeltaTimeStamp, or uncorrected when there is no login info.
		matchData.P1EndsAt = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType)+(System.currentTimeMillis()/1000 - (Statics.MyProfileViewModel.mLoginInfo == null ? 0 : Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp));
		
		matchData.P2Info = bot.botInfo;
		matchData.P2Score = 0L;
		matchData.P2EndsAt = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType)+(System.currentTimeMillis()/1000 - (Statics.MyProfileViewModel.mLoginInfo == null ? 0 : Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp));
		
	    matchData.RemainingSeconds = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType);
		
		matchData.Status = "inplay";
		
		WSSPuzzleData puzzleData = new WSSPuzzleData();
		puzzleData.metaData = new WSSPuzzleMetaData();
		puzzleData.metaData.difficulty = c.gameType;
		puzzleData.metaData.categoryId = c.categoryId;
		puzzleData.grid = stringRepresentationOfGrid(puzzle.grid, puzzle.grid.rows, puzzle.grid.cols);
		// Rows in the low 8 bits, columns in the next 8: 10 rows and 12 columns give 10 + 3072 =
		// 3082.
		puzzleData.gridSize = puzzle.grid.rows | (puzzle.grid.cols << 8);
		for (WSSWord w : puzzle.words) {
			WSSPuzzleWordData wordData = new WSSPuzzleWordData(new JSONObject());
			// Packs start row, start column, end row and end column into one byte each; start
			// (2,3) and end (2,7) give 2 + 768 + 131072 + 117440512 = 117572354.
			wordData.location = w.startPosition.row + (w.startPosition.column << 8) + (w.endPosition.row << 16) + (w.endPosition.column << 24);
			wordData.displayMode = w.displayMode;
			puzzleData.words.add(wordData);
		}
		matchData.PuzzleData = puzzleData;
		
		matchData.CategoryId = c.categoryId;
		
		allWords = null;
		allWords = new ArrayList<Long>();
		
		foundedWords = null;
		foundedWords = new ArrayList<Long>();
		
		
		for(int i=0;i<matchData.PuzzleData.words.size();i++){
			allWords.add(matchData.PuzzleData.words.get(i).location);
		}
	    
	    bot.matchData = matchData;
	    
	    sendBroadcast("WSSBotMatchDataNotification",matchData);
	    
		// The start event and the bot's first move are delayed 3 seconds after the match data
		// event.
		new Handler().postDelayed(
	            new Runnable(){
	                public void run() {
	                	
	                	sendBroadcast("DPStartBotMatchNotification",matchData);
	                	
	                	bot.startPlaying();
	                }
	            }, 3000 );
		
		final MatchData m = matchData;
		// Captures this match so timeoutGame can ignore the timer if a newer match has replaced
		// it.
		new Handler().postDelayed(
	            new Runnable(){
	                public void run() {
	                	timeoutGame(m);
	                }
	            }, Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType) * 1000L);
						
	}
	
	
	
	/**
	 * Starts a match from given match data with a puzzle already in it; the scores and end times
	 * are reset here and the bot starts after 2 seconds.
	 */
	public void initialize(final WSSGameCriteria c, final MatchData m){
		
		if(bot != null) bot.stopPlaying();
		bot = null;
		bot = new WSSSoloBot();
		
		PlayerInfo p1Info;

		if(Statics.MyProfileViewModel!=null && Statics.MyProfileViewModel.mDPPlayerInfo!=null){
			p1Info = Statics.MyProfileViewModel.mDPPlayerInfo;
		}else{
			p1Info = new PlayerInfo();
			p1Info.Name = "ZELTOR";
		}
	    
		_criteria = c;
		
		matchData = m;
		matchData.Status = "inplay";
		matchData.P1Info = p1Info;
		matchData.P1Score = 0L;
		matchData.P1EndsAt = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType)+(System.currentTimeMillis()/1000 - (Statics.MyProfileViewModel.mLoginInfo == null ? 0 : Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp));
		matchData.CategoryId = c.categoryId;
		matchData.P2Info = bot.botInfo;
		matchData.P2Score = 0L;
		matchData.P2EndsAt = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType)+(System.currentTimeMillis()/1000 - (Statics.MyProfileViewModel.mLoginInfo == null ? 0 : Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp));
		matchData.RemainingSeconds = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType);
		
		bot.matchData = matchData;
		
		allWords = null;
		allWords = new ArrayList<Long>();
		
		foundedWords = null;
		foundedWords = new ArrayList<Long>();
		
		for(int i=0;i<matchData.PuzzleData.words.size();i++){
			allWords.add(matchData.PuzzleData.words.get(i).location);
		}
	    
		sendBroadcast("WSSBotMatchDataNotification",matchData);
		
		new Handler().postDelayed(
	            new Runnable(){
	                public void run() {
	                	
	                	sendBroadcast("DPStartBotMatchNotification",matchData);
	                	
	                	bot.startPlaying();
	                }
	            }, 2000 );
		
		new Handler().postDelayed(
	            new Runnable(){
	                public void run() {
	                	timeoutGame(m);
	                }
	            }, Statics.ConfigParams.Configs.TurnTimes.getTurnTime(c.gameType) * 1000L);
	}

	
	
	
	private void timeoutGame(MatchData m){
		
		// Identity check: an old timer ends nothing once matchData holds a newer match, and an
		// already ended match is left alone.
		if(m == matchData && matchData.Status.equals("inplay"))
			endGame();
	}
	
	
	private void endGame(){
		
		// "1" when player 1 leads, "2" when player 2 leads, "0" on a tie; scores 3 and 5 give "2".
		matchData.Result = ""+(matchData.P1Score>matchData.P2Score ? 1 : matchData.P1Score<matchData.P2Score ? 2 : 0);
		matchData.Status = "ended";
		
		GameOverEvent goe = new GameOverEvent();
		goe.Match = matchData;
		goe.P1GameInfo = new PlayerGameInfo();
		goe.P1GameInfo.Balance = matchData.P1Info.Balance;
		goe.P1GameInfo.Experience = matchData.P1Info.Experience;
		goe.P1GameInfo.TotalWon = matchData.P1Info.TotalWon;
		goe.P1GameInfo.TotalLoss = matchData.P1Info.TotalLost;
		goe.P2GameInfo = new PlayerGameInfo();
		goe.HeadToHead = new PlayerHeadToHeadInfo(new JSONObject());
		
		sendBroadcast("WSSBotGameOverNotification",goe);
		
		bot.stopPlaying();
	}
	
	
	
	/**
	 * Synchronized so that the bot's and the player's claims update foundedWords one at a time.
	 */
	public synchronized void play(int turn,long word){
		
		Statics.log("Halden","allwords : "+allWords.size());
		
		// A location outside the puzzle or already claimed gets an error event and changes
		// nothing.
		if(allWords.contains(word) && !foundedWords.contains(word)){
			sendBroadcast("DPBotPlayOkNotification","");
		}else{
			sendBroadcast("WSSPLayErrorNotification","");
			return;
		}
		
		foundedWords.add(word);

		MatchPlayEventData playData = new MatchPlayEventData();
		playData.dataType = 0;
		// The move's score is matchData.RemainingSeconds as it stands.
		playData.score = matchData.RemainingSeconds;
		playData.turn = turn;
		playData.wordLocation = word;
		
		NextMoveEvent nme = new NextMoveEvent();
		nme.EventData = playData;
		
		sendBroadcast("WSSBotMoveNotification",nme);
		
		Statics.log("Halden", "Founds, All : "+foundedWords.size()+", "+allWords.size());
		// The last remaining word ends the match at once.
		if(foundedWords.size()==allWords.size()){
			endGame();
		}
		
	}
	
	
	
	
	
	// / The words are generated only once and hence it is better to extract the individual elements from the puzzle.
	public void
	    generateGridFromPuzzle(WSSPuzzle puzzle) {
	       String chars = stringRepresentationOfGrid(puzzle.grid, puzzle.grid.rows, puzzle.grid.cols);

	        _generatedCharsGrid = new WSSCharsMatrix(chars, puzzle.grid.rows, puzzle.grid.cols);
	        
	        _generatedWordsList = new WSSWordsList();
	        
	        for (WSSWord w : puzzle.words) {
	            _generatedWordsList.addWord(w);
	        }

	    }

	    public String
	    stringRepresentationOfGrid(WSSPuzzleGrid grid, int rowCount, int columnCount) {
	        
	    	// Row-major concatenation: row 0 left to right, then row 1, and so on.
	    	String chars = "";
	        
	    	for (int i = 0; i < rowCount; i++) {
	            for (int j = 0; j < columnCount; j++) {
	                String ch = grid.getCharAtGridPosition(Utils.WSSMakeGridPosition(i, j));
	                chars += ch;
	            }
	        }

	        return chars;
	    }

	    
	    
	    
	    

	    public WSSPuzzle
	    createPuzzleForGameCriteria(WSSGameCriteria criteria) {
	        
	    	WSSGridSize gridSize;
	    	int wordCount;
	    	
	        // Game type picks the grid size and the word count; an unknown type falls back to the
	        // easy settings.
	        switch (criteria.gameType) {
	            case "easy":
	                gridSize = Constants.kWSSGridSizeEasy;
	                wordCount = 8;
	                break;
	            case "medium":
	                gridSize = Constants.kWSSGridSizeMedium;
	                wordCount = 10;
	                break;
	            case "hard":
	                gridSize = Constants.kWSSGridSizeHard;
	                wordCount = 12;
	                break;
	            case "pro" :
	            	gridSize = Constants.kWSSGridSizePro;
	                wordCount = 12;
	                break;
	            default:
	                gridSize = Constants.kWSSGridSizeEasy;
	                wordCount = 8;
	                break;
	        }

	        WSSPuzzle puzzle = null;
	        
	        SoloWordsCreation creator = new SoloWordsCreation(Statics.LayoutOnTop.get());
	        ArrayList<String> words = creator.getWords(criteria.subCategoryId);
	        
	        boolean puzzleCreated = false;

	        // Attempt to create puzzle - kWSSMaximumNumberOfTimesForPuzzleCreation times.
	        for (int i = 0; i < kWSSMaximumNumberOfTimesForPuzzleCreation; i++) {
	            // A fresh grid on each attempt, since word selection is random and an attempt can
	            // fail.
	            puzzle = new WSSPuzzle(gridSize.rowCount, gridSize.columnCount);

	            if (puzzle.generateForWordCount(wordCount,words)) {
	                puzzleCreated = true;
	                break;
	            }
	        }

	        // Failure, we were not able to create a puzzle with the current configuration.
	        if (!puzzleCreated) {
	            puzzle = null;
	        }else{
	        	
	        	
	        	Random r = new Random();
	        	
	        	// Set Display mode accordingly
	        	if(_criteria.gameType.equals("pro")){
	        		// Display mode 2 for every word in pro mode; hard gives mode 2 and medium mode
	        		// 1 to one random word each; easy words are left unchanged.
	        		for(WSSWord word : puzzle.words){
	        			word.displayMode = 2; // every word in pro mode
	        		}
	        	}else if(_criteria.gameType.equals("hard")){
	        		int rand = r.nextInt(puzzle.words.size());
	        		puzzle.words.get(rand).displayMode = 2;
	        	}else if(_criteria.gameType.equals("medium")){
	        		int rand = r.nextInt(puzzle.words.size());
	        		puzzle.words.get(rand).displayMode = 1;
	        	}
	        	
	        	
	        	
	        }

	        return puzzle;
	    }
	    
	    
	    
	    private 
	    void 
	    sendBroadcast(final String eventName, final Object... data) {

	        // The data arrives in observers as an Object array, even for a single value.
	        MSSubscription.getInstance().notifyObservers(eventName, data);
	    }
}
