/*
 * Declares the callbacks through which game events are pushed to a listener: match header, booster
 * status, letter grid, word list, best score, crossing out of words, turn changes, timeouts, game
 * over, booster hints and rewards.
 */
package GameEngine.listeners;

import DataModel.GameOverEvent;
import DataModel.MatchData;
import DataModel.MatchHeader;
import DataModel.NextTurnEvent;
import DataModel.RewardItem;

import GameEngine.domain.WSSBoosterStatus;
import GameEngine.domain.WSSCharsMatrix;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import GameEngine.domain.WSSWordsList;

import java.util.ArrayList;

public interface WSSGameManagerProtocolListener {

    public void gameHeaderUpdated(MatchData gameHeader);
    public void boosterStatusUpdated(WSSBoosterStatus boosterStatus);
    public void charsMatrixUpdated(WSSCharsMatrix charsMatrix);
    public void wordsListUpdated(WSSWordsList wordsList);
    public void bestScoreUpdated(long bestScore);
    public void puzzleCannotBeCreated();
    public void wordCannotBeCrossed();
    public void wordCrossed(WSSWord word, WSSWordsList wordsList);
    /**
     * Differs from wordCrossed by an extra flag; as a boxed Boolean it can be passed as null.
     */
    public void wordCrossedLive(WSSWord word, WSSWordsList wordsList, Boolean curPlayer);
    public void playerCanNotPlay();
    public void livePlayerTimeOut(MatchHeader matchHeader, String uuid);
    public void playerCanPlay();
    public void nextTurn(NextTurnEvent nextTurnEvent, MatchHeader matchHeader);
    public void gameOver(GameOverEvent gameOverEvent);
    public void gameOverTimeout(MatchHeader matchHeader);
    public void firstLetterOfWordMarkedWithBooster(WSSWord word, WSSWordsList wordsList);
    public void charsMarkedForGridPositionCollection(ArrayList<WSSGridPosition> gridPositions);

    /**
     * Interface methods are public anyway, so this is callable like the other members.
     */
    void handleReward(RewardItem reward);
}
