/*
 * Builds a booster event for the given booster type. It chooses a word that is not crossed out and
 * whose displayMode matches the type: 2 for show_first_char, 1 for show_word and 0 for
 * first_char_pos. The event carries that word's start-to-end positions, encoded by the view model.
 * The result is null when no word matches or the type is unrecognised.
 */
package GameEngine.puzzlegenerator;

import DataModel.MatchPlayEventData;

import GameEngine.domain.WSSWord;
import GameEngine.utils.Utils;
import GameEngine.viewmodel.WSSGameViewModel;

public class WSSPuzzleBooster {
    static public MatchPlayEventData generateBoosterEventForModel(WSSGameViewModel viewModel, String boosterType) {
        MatchPlayEventData boosterEvent = null;
        WSSWord candidateWord = null;

        // A null boosterType makes the string switch throw NullPointerException; any other
        // unmatched string leaves candidateWord null.
        switch (boosterType) {
            case "show_first_char": {
                // No break here, so the last matching word in iteration order is chosen; the other
                // two cases behave the same way.
                for (WSSWord w : viewModel.words().words()) {
                    if (w.displayMode == 2 && w.crossedOut == false) {
                        candidateWord = w;
                    }
                }
                break;
            }

            case "show_word": {
                for (WSSWord w : viewModel.words().words()) {
                    if (w.displayMode == 1 && w.crossedOut == false) {
                        candidateWord = w;
                    }
                }
                break;
            }

            case "first_char_pos": {
                for (WSSWord w : viewModel.words().words()) {
                    if (w.displayMode == 0 && w.crossedOut == false) {
                        candidateWord = w;
                    }
                }
                break;
            }
        }

        if (candidateWord != null) {
            boosterEvent = new MatchPlayEventData();
            boosterEvent.dataType = 1;
            boosterEvent.turn = 1;
            boosterEvent.boosterType = boosterType;
            // The positions from the word's start to its end are encoded, not the word text.
            boosterEvent.wordLocation = viewModel.encodeWordCoordinates(
                    Utils.WSSMakeGridPositions(candidateWord.startPosition, candidateWord.endPosition));
        }

        return boosterEvent;
    }
}
