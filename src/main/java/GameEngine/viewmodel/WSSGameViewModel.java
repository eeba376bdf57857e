/*
 * Holds the letter grid, the word list and the MatchData of one word-search game, along with the
 * operations the game screen performs on them. One constructor rebuilds the grid from the packed
 * grid string, size and word coordinates in existing match data. A second does the same for a
 * watched or resumed match and derives the remaining seconds from server end times. The third
 * generates a fresh puzzle from words in the local database and builds new match data around it.
 * Player profile, configuration and the top layout context come from the shared Statics globals.
 */
package GameEngine.viewmodel;

import DataModel.MatchData;
import DataModel.PlayerInfo;

import GameEngine.constants.Constants;
import GameEngine.domain.WSSBoosterStatus;
import GameEngine.domain.WSSChar;
import GameEngine.domain.WSSCharsMatrix;
import GameEngine.domain.WSSDirectionAndDistance;
import GameEngine.domain.WSSGameCriteria;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSGridPositions;
import GameEngine.domain.WSSGridSize;
import GameEngine.domain.WSSIncrementer;
import GameEngine.domain.WSSPuzzleData;
import GameEngine.domain.WSSPuzzleMetaData;
import GameEngine.domain.WSSPuzzleWordData;
import GameEngine.domain.WSSWord;
import GameEngine.domain.WSSWordsList;
import GameEngine.puzzlegenerator.WSSPuzzle;
import GameEngine.puzzlegenerator.WSSPuzzleGrid;
import GameEngine.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

import wordsearch.Statics;

public class WSSGameViewModel {

	public String gameType;
	public MatchData matchData;

	public WSSCharsMatrix _generatedCharsGrid;
	public WSSWordsList _generatedWordsList;
	public WSSBoosterStatus _boosterStatus;
	public WSSGameCriteria _criteria;

	/**
	 * Upper bound on generation attempts in createPuzzleForGameCriteria before it gives up and
	 * returns null.
	 */
	public final int kWSSMaximumNumberOfTimesForPuzzleCreation = 5;
	public boolean watching = false;


	public WSSGameViewModel(MatchData matchData, WSSGameCriteria criteria) {
		_boosterStatus = Constants.WSSBoosterStatusDefault;
		this._criteria = criteria;

		// Default booster status
		_boosterStatus = Constants.WSSBoosterStatusDefault;

		// Reads the parameter, since this.matchData is assigned only on the next line. The
		// remaining seconds below replace whatever the match data carried with a full turn time.
		generateGridFromMatchData(matchData);
		this.matchData=matchData;
		this.matchData.P1Info= Statics.MyProfileViewModel.mDPPlayerInfo;
		this.matchData.RemainingSeconds = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(criteria.gameType);
		this.matchData.Status = "inplay";

	}

	public WSSGameViewModel(MatchData matchData, boolean watching)
	{
		_boosterStatus = Constants.WSSBoosterStatusDefault;
		generateGridFromMatchData(matchData);
		this.watching = watching;
		this.matchData=matchData;
		// Seconds elapsed on the server clock, corrected by the login time offset
		long deltaTime=System.currentTimeMillis() / 1000L - (Statics.MyProfileViewModel.mLoginInfo == null ? 0 : Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp);
		long deltaTime2;
		// Watchers use P1EndsAt when Turn is 1. A player uses P1EndsAt when no profile is loaded
		// or player one is the local player, and P2EndsAt otherwise. Example: P1EndsAt 1000 and
		// deltaTime 940 leave 60 seconds, and an end time already passed gives a negative value.
		if(watching ? matchData.Turn == 1 : Statics.MyProfileViewModel.mDPPlayerInfo == null || matchData.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
			deltaTime2 = matchData.P1EndsAt - deltaTime;
		else
			deltaTime2 = matchData.P2EndsAt - deltaTime;

		Statics.log("Robin", "remaining 1 : " + deltaTime2);
		this.matchData.RemainingSeconds = deltaTime2;
	}


	public WSSGameViewModel(WSSGameCriteria criteria, PlayerInfo player) {
		_boosterStatus = Constants.WSSBoosterStatusDefault;
		// _criteria must be set before createPuzzleForGameCriteria runs, because that method reads
		// the field to choose display modes.
		this._criteria = criteria;
		this.gameType=criteria.gameType;
		// Default booster status
		_boosterStatus = Constants.WSSBoosterStatusDefault;

		WSSPuzzle puzzle = this.createPuzzleForGameCriteria(criteria);

		// When every attempt fails, the grid and the word list stay null.
		if (puzzle != null) {
			generateGridFromPuzzle(puzzle);
		}



		matchData =new MatchData();
		matchData.P1Info=player;
		matchData.P1Score=0L;
		matchData.RemainingSeconds = Statics.ConfigParams.Configs.TurnTimes.getTurnTime(gameType);
		matchData.Status = "inplay";
		// Here PuzzleData carries only difficulty and category metadata; the generated grid and
		// words are not copied into it.
		matchData.PuzzleData=new WSSPuzzleData();
		matchData.PuzzleData.metaData=new WSSPuzzleMetaData();
		matchData.PuzzleData.metaData.difficulty=criteria.gameType;
		matchData.PuzzleData.metaData.categoryId=criteria.categoryId;
		



	}

	public WSSCharsMatrix chars() {
		return _generatedCharsGrid;
	}

	public WSSWordsList words() {
		return _generatedWordsList;
	}
	public MatchData matchData() {
		return matchData;
	}

	/**
	 * A word found by the list gets display mode 0, and a null result is returned unchanged.
	 */
	public WSSWord crossOutFromStartPosition(WSSGridPosition startPosition, WSSGridPosition endPosition) {
		WSSWord word = this.words().crossOutFromStartPosition(startPosition, endPosition);
		this.changeDisplayModeOfWord(word, 0);
		return word;
	}

	public ArrayList<WSSGridPosition> markCharsForWord(WSSWord word) {
		return this.chars().markCharsForWord(word);
	}

	public void changeDisplayModeOfWord(WSSWord word, int displayMode) {
		if (word != null) {
			word.displayMode = displayMode;
		}
	}

	public void changeDisplayModeOfAllWordsWithDisplayMode(int oldDisplayMode, int newDisplayMode) {
		for (String wordText : _generatedWordsList.strings()) {
			WSSWord w = _generatedWordsList.wordWithText(wordText);
			if (w.displayMode == oldDisplayMode) {
				w.displayMode = newDisplayMode;
			}
		}
	}

	public void generateGridFromMatchData(MatchData matchData)
	{
		WSSGridSize gridSize = decodeGridSize(matchData.PuzzleData.gridSize);
		// The chars grid must exist before the loop, because extractWordFromChars reads its
		// letters from _generatedCharsGrid.
		_generatedCharsGrid = new WSSCharsMatrix(matchData.PuzzleData.grid, gridSize.rowCount, gridSize.columnCount);


		_generatedWordsList = new WSSWordsList();
		for(WSSPuzzleWordData wordData : matchData.PuzzleData.words)
		{
			WSSWord word = this.extractWordFromChars(matchData.PuzzleData.grid, wordData.location);
			word.displayMode = wordData.displayMode;
			word.clueImageLink = wordData.clueImageLink;
			word.clueText = wordData.clueText;
			_generatedWordsList.addWord(word);
		}
	}

	public void generateGridFromPuzzle(WSSPuzzle puzzle)
	{
		String chars= stringRepresentationOfGrid(puzzle.grid, puzzle.grid.rows, puzzle.grid.cols);
		_generatedCharsGrid = new WSSCharsMatrix(chars, puzzle.grid.rows, puzzle.grid.cols);

		_generatedWordsList = new WSSWordsList();
		for (WSSWord w : puzzle.words) {
			_generatedWordsList.addWord(w);
		}
	}

	/**
	 * Flattens the grid row by row, so cell (i, j) lands at index i * columnCount + j. With 3
	 * columns, (1, 2) is at index 5.
	 */
	public String stringRepresentationOfGrid(WSSPuzzleGrid grid, int rowCount, int columnCount) {
		String result = "";

		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < columnCount; j++) {
				result += grid.getCharAtGridPosition(Utils.WSSMakeGridPosition(i, j));
			}
		}

		return result;
	}

	public WSSPuzzle createPuzzleForGameCriteria(WSSGameCriteria criteria)
	{
		WSSPuzzle puzzle = null;

		WSSGridSize gridSize;
		int numberOfWords;

		// Unknown game types fall back to the easy grid size and 8 words.
		switch (criteria.gameType) {
		case "easy":
			gridSize = Constants.kWSSGridSizeEasy;
			numberOfWords = 8;
			break;

		case "medium":
			gridSize = Constants.kWSSGridSizeMedium;
			numberOfWords = 10;
			break;

		case "hard":
			gridSize = Constants.kWSSGridSizeHard;
			numberOfWords = 12;
			break;

		case "pro":
			gridSize = Constants.kWSSGridSizePro;
			numberOfWords = 12;
			break;

		default:
			gridSize = Constants.kWSSGridSizeEasy;
			numberOfWords = 8;
		}

		SoloWordsCreation create = new SoloWordsCreation(Statics.LayoutOnTop.get());



		ArrayList<String> wordsForCategory = create.getWords(criteria.subCategoryId);
		boolean puzzleCreated = false;
		// Each attempt starts from a new empty puzzle, and the loop stops at the first success, so
		// at most 5 puzzles are built.
		for (int i = 0; i < kWSSMaximumNumberOfTimesForPuzzleCreation && !puzzleCreated ; i++) {
			puzzle = new WSSPuzzle(gridSize.rowCount, gridSize.columnCount);
			puzzleCreated = puzzle.generateForWordCount(numberOfWords, wordsForCategory);
		}

		if (!puzzleCreated) {
			puzzle = null;
		}
		else {
			Random r = new Random();

			// Pro gives every word mode 2, hard gives one random word mode 2, medium gives one
			// random word mode 1, and easy leaves modes unchanged. nextInt needs a non-empty word
			// list.
			if (_criteria.gameType.equals("pro")) {
				for (WSSWord w : puzzle.words) {
					w.displayMode = 2;
				}
			}
			else if(_criteria.gameType.equals("hard")) {
				int randomIndex = r.nextInt(puzzle.words.size());
				puzzle.words.get(randomIndex).displayMode = 2;
			}
			else if(_criteria.gameType.equals("medium")) {
				int randomIndex = r.nextInt(puzzle.words.size());
				puzzle.words.get(randomIndex).displayMode = 1;
			}

			printPuzzle(puzzle);
		}

		return puzzle;
	}


	public void printPuzzle(WSSPuzzle puzzle) {
		for (int i = 0; i < puzzle.grid.rows; i++) {
			String row = "";
			for (int j = 0; j < puzzle.grid.cols; j++) {
				row += puzzle.grid.cells.get(i).get(j);
			}
		}
	}

	/**
	 * Decodes the packed coordinates, finds the direction and step count, then reads distance + 1
	 * letters. Example: start (2, 1) and end (2, 4) give direction 2 and distance 3, so the
	 * letters at columns 1 to 4 of row 2 are read.
	 */
	public WSSWord extractWordFromChars(String chars, long coordinates) {
		WSSGridPositions gridPositions = this.decodeWordCoordinates(coordinates);
		WSSDirectionAndDistance directionAndDistance = Utils.WSSWordDirectionAndDistanceForPositions(gridPositions);
		WSSIncrementer wordIncrementer = Utils.WSSIncrementerForDirection(directionAndDistance.direction);

		String word = "";

		for (int charPos = 0; charPos <= directionAndDistance.distance; charPos++) {
			WSSGridPosition position = Utils.WSSMakeGridPosition(gridPositions.start.row + (wordIncrementer.rowIncrementer * charPos), gridPositions.start.column + (wordIncrementer.columnIncrementer * charPos));
			WSSChar wssChar = _generatedCharsGrid.charAtGridPosition(position);
			word += wssChar.character;
		}

		return new WSSWord(word, gridPositions.start, gridPositions.end);
	}

	public WSSGridSize decodeGridSize(int size)
	{
		// The low byte is the row count and the next byte the column count. For example, 3082 (12
		// * 256 + 10) gives 10 rows and 12 columns.
		return Utils.WSSMakeGridSize((size & 0xFF), (size & 0xFF00) >> 8);
	}

	public WSSGridPositions decodeWordCoordinates(long coordinates)
	{
		// Byte 0 holds the start row, byte 1 the start column, byte 2 the end row and byte 3 the
		// end column, so each value ranges from 0 to 255.
		return Utils.WSSMakeGridPositions(Utils.WSSMakeGridPosition((coordinates & 0xFFL), (coordinates & 0xFF00L) >> 8), Utils.WSSMakeGridPosition((coordinates & 0xFF0000L) >> 16, (coordinates & 0xFF000000) >> 24));
	}
	
	public long encodeWordCoordinates(WSSGridPositions gridPositions)
	{
		// Inverse of decodeWordCoordinates. Each value must be 0 to 255, or it spills into the
		// next byte. Example: start (1, 2) and end (1, 6) give 1 + 512 + 65536 + 100663296 =
		// 100729345.
		return gridPositions.start.row + (gridPositions.start.column << 8) + (gridPositions.end.row << 16) + (gridPositions.end.column << 24);
	}

}
