/*
 * Builds a word-search puzzle in two phases that generateForWordCount runs in order. First it
 * draws random words from the caller's list and places each at the cell and direction where it
 * shares the most letters with words already placed. Then it fills every remaining "." cell with a
 * letter taken from the placed words. placeWord records each placed word in words and updates
 * minWordLen and maxWordLen, which the fill phase reads. The word list passed in is consumed,
 * because every drawn word is removed from it.
 */
package GameEngine.puzzlegenerator;

import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import GameEngine.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class WSSPuzzle {
    /**
     * Eight direction indices, 0 to 7, cycled by nextDirectionForIdx.
     */
    public final int dirLen;
    public WSSPuzzleGrid grid;
    public ArrayList<WSSWord> words;
    public int minWordLen;
    public int maxWordLen;

    public WSSPuzzle(int rowsCount, int colsCount) {
        this.dirLen = 8;
        // Starts high so the first placed word sets the real minimum.
        this.minWordLen = 99999;
        this.maxWordLen = 0;
        this.grid = new WSSPuzzleGrid(rowsCount, colsCount);
        this.words = new ArrayList<>();
    }

    public boolean generateForWordCount(int wordCount, ArrayList<String> wordList) {
        boolean generated = false;

        // Fewer words than asked are placed only when the list runs out; then no letters are
        // filled and false is returned, though the placed words stay in the grid.
        int placedWordCount = this.placeWordsForWordCount(wordCount, wordList);
        if (placedWordCount == wordCount) {
            boolean success = this.fillRandomLetters();
            if (success)
                generated = true;
        }

        return generated;
    }

    public int placeWordsForWordCount(int wordCount, ArrayList<String> wordList) {
        int placedWordCount = 0;

        // Each pass removes one word from wordList. Words rejected by isValidWord or placeWord are
        // dropped, not retried.
        do {
            String word = this.getRandomWordFromWordList(wordList);
            if (word == null)
                break;

            if (this.isValidWord(word)) {
                boolean success = this.placeWord(word);
                if (success)
                    placedWordCount++;
            }
        } while (placedWordCount != wordCount);

        return placedWordCount;
    }

    public String getRandomWordFromWordList(ArrayList<String> wordList) {
        String word = null;

        int size = wordList.size();
        if (size != 0) {
            Random random = new Random();
            int randomIndex = random.nextInt(size);
            word = wordList.get(randomIndex);
            // Removing the drawn word from the caller's list means it is never drawn twice.
            wordList.remove(randomIndex);
        }

        return word;
    }

    public boolean isValidWord(String word) {
        boolean valid = true;

        for(WSSWord placedWord : words) {
            // Rejects a word that contains, or is contained in, a placed word; for example "CAT"
            // is refused once "CATS" is placed.
            if (placedWord.text.equals(word) || placedWord.text.contains(word) || word.contains(placedWord.text)) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    public boolean placeWord(String word) {
        boolean placed = false;
        Random random = new Random();
        // The search starts at a random cell and direction. Because nextPositionAfterPosition
        // wraps around, the outer loop visits every cell once and the inner loop visits all 8
        // directions, so 8 × rows × cols candidates are scored.
        WSSGridPosition position = Utils.WSSMakeGridPosition(random.nextInt(this.grid.rows), random.nextInt(this.grid.cols));
        WSSGridPosition startPosition = position;
        int dirIndex = random.nextInt(this.dirLen);
        int startDirIndex = dirIndex;
        int bestScore = -1;
        WSSWord bestWord = null;

        do {
            do {
                WSSWord newWord = new WSSWord(word, position, dirIndex);
                int score = this.calcFitScoreForWord(newWord);

                // The strict comparison keeps the first candidate found among equal scores, in
                // scan order from the random start.
                if (-1 < score && bestScore < score) {
                    bestScore = score;
                    bestWord = newWord;
                }

                dirIndex = this.nextDirectionForIdx(dirIndex);
            } while(dirIndex != startDirIndex);

            position = this.grid.nextPositionAfterPosition(position);
        } while(!Utils.areEqualsPosition(position, startPosition));

        if (bestWord != null) {
            this.grid.placeWord(bestWord);
            this.words.add(bestWord);

            // These bounds set the range of run lengths that testRandomLetterForString checks.
            int wordLength = bestWord.text.length();
            if (wordLength < this.minWordLen)
                this.minWordLen = wordLength;

            if (this.maxWordLen < wordLength)
                this.maxWordLen = wordLength;

            placed = true;
        }

        return placed;
    }

    public int calcFitScoreForWord(WSSWord w) {
        // Gives -1 when the word does not fit; otherwise it counts the cells that already hold the
        // matching letter. For example, "CAT" laid over ". A ." scores 1, and over ". O ." scores
        // -1.
        int score = -1;

        // The start cell comes from the grid, so checking the end cell is enough to bound a
        // straight run.
        if (this.grid.containsPosition(w.endPosition)) {
            boolean valid = true;

            for(WSSWord placedWord : words) {
                // A parallel, collinear word whose span contains either end of the new word blocks
                // placement, even if the overlapping letters match.
                if (Utils.isParallelDirections(placedWord.direction, w.direction)
                        && Utils.isCollinear(w.startPosition, placedWord.startPosition, placedWord.endPosition)
                        && (Utils.isWithin(w.endPosition, placedWord.startPosition, placedWord.endPosition)
                                || Utils.isWithin(w.startPosition, placedWord.startPosition, placedWord.endPosition))) {
                    valid = false;
                    score = -1;
                    break;
                }
            }

            if (valid) {
                score = 0;
                int wl = w.text.length();

                for(int i = 0; i < wl; ++i) {
                    String wordChar = w.text.substring(i, i + 1);
                    WSSGridPosition translatedPosition = Utils.WSSTranslateGridPositionForDirectionAtIndex(w.startPosition, w.direction, i);
                    String gridChar = this.grid.getCharAtGridPosition(translatedPosition);
                    if (wordChar.equals(gridChar))
                        ++score;
                    else if (gridChar == null || !gridChar.equals(".")) {
                        score = -1;
                        break;
                    }
                }
            }
        }

        return score;
    }

    public int nextDirectionForIdx(int idx) {
        // Wraps, for example 7 to 0.
        return (idx + 1) % this.dirLen;
    }

    public boolean fillRandomLetters() {
        boolean success = true;
        Random random = new Random();
        // Duplicates are kept, so letters that occur more often in the placed words are more
        // likely to be tried first.
        ArrayList<String> letters = this.setOfSolutionLetters();
        int size = letters.size();

        for(int i = 0; i < this.grid.rows; ++i) {
            for(int j = 0; j < this.grid.cols; ++j) {
                WSSGridPosition position = Utils.WSSMakeGridPosition(i, j);
                // This is never null here, because i and j stay inside the grid.
                if (this.grid.getCharAtGridPosition(position).equals(".")) {
                    boolean filled = false;
                    // Random.nextInt needs a positive bound, so at least one placed letter must
                    // exist when an empty cell remains.
                    int offset = random.nextInt(size);

                    // Starting at a random offset and wrapping lets every letter be tried once
                    // before giving up on the cell.
                    for(int k = 0; k < size && !filled; ++k) {
                        String randomLetter = letters.get((offset + k) % size);
                        if (this.testRandomLetterForString(randomLetter, position)) {
                            this.grid.setCharAtGridPosition(position, randomLetter);
                            filled = true;
                        }
                    }

                    // Stops at the first cell where no letter is accepted; cells filled before it
                    // keep their letters.
                    if (!filled) {
                        success = false;
                        return success;
                    }
                }
            }
        }

        return success;
    }

    public ArrayList<String> setOfSolutionLetters() {
        ArrayList<String> letters = new ArrayList<>();

        for(WSSWord word : words) {
            for(int i = 0; i < word.text.length(); ++i) {
                letters.add(word.text.substring(i, i + 1));
            }
        }

        return letters;
    }

    // Rejects the letter if, placed at start, it would spell a placed word (or its reverse) in any direction.
    public boolean testRandomLetterForString(String letter, WSSGridPosition start) {
        boolean test = true;

        int dirIndex;
        int length;
        nextDirection:
        for(dirIndex = 0; dirIndex < this.dirLen; ++dirIndex) {
            // The run lengths tried go from the shortest to the longest placed word.
            length = this.minWordLen;

            do {
                String word = this.grid.readWordFromStart(start, dirIndex, length);
                if (word != null) {
                    // Puts the candidate letter in place of the first character of the run read
                    // from the grid.
                    String potentialWord = String.format("%s%s", letter, word.substring(1));
                    boolean isSubset = false;

                    for(WSSWord placedWord : words) {
                        String reverseText = this.reverseString(placedWord.text);
                        if (potentialWord.equals(placedWord.text) || potentialWord.equals(reverseText)) {
                            return false;
                        }

                        if (placedWord.text.startsWith(potentialWord) || placedWord.text.endsWith(potentialWord) || reverseText.startsWith(potentialWord) || reverseText.endsWith(potentialWord)) {
                            isSubset = true;
                        }
                    }

                    // When the candidate run is neither a prefix nor a suffix of any placed word
                    // or its reverse, longer runs in this direction are skipped.
                    if (!isSubset) {
                        continue nextDirection;
                    }
                }

                ++length;
            } while(length <= this.maxWordLen);
        }

        return test;
    }

    public String reverseString(String string) {
        StringBuilder endString;
        // Each pass appends the character just before the part already reversed; "CAT" becomes
        // "T", then "TA", then "TAC". An empty string returns empty.
        for(endString = new StringBuilder(); string.length() != endString.length(); endString.append(string.substring(string.length() - endString.length() - 1, string.length() - endString.length()))) {
        }

        return endString.toString();
    }
}
