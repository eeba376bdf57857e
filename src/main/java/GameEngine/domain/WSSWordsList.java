/*
 * Keeps a puzzle's words in two maps: one keyed by the start and end grid coordinates, one keyed
 * by the word's text. addWord writes to both maps, but only when no word is already stored under
 * the same coordinates. crossOutFromStartPosition and wordFromStartPosition look words up by
 * coordinates. strings, words and unCrossedWordCount read the text map in alphabetical order.
 */
package GameEngine.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WSSWordsList {
    /**
     * Keyed by the string from keyForStartPosition, so a lookup needs both ends of the word, in
     * the same order as when it was added.
     */
    public HashMap<String, WSSWord> wordsMap;
    /**
     * A later word with the same text but other coordinates replaces the earlier entry here, while
     * both stay in wordsMap.
     */
    public HashMap<String, WSSWord> wordTextMap;

    public WSSWordsList() {
        this.wordsMap = new HashMap<>();
        this.wordTextMap = new HashMap<>();
    }

    public boolean addWord(WSSWord word) {
        boolean added = false;
        if (word != null) {
            String key = this.keyForStartPosition(word.startPosition, word.endPosition);
            Object existing = this.wordsMap.get(key);
            if (existing == null) {
                this.wordsMap.put(key, word);
                this.wordTextMap.put(word.text, word);
                added = true;
            }
        }

        return added;
    }

    public WSSWord crossOutFromStartPosition(WSSGridPosition startPosition, WSSGridPosition endPosition) {
        WSSWord word = this.wordFromStartPosition(startPosition, endPosition);
        // Returns null both when no word lies between the two positions and when that word is
        // already crossed out, so one word can be crossed out only once.
        if (word != null && !word.crossedOut) {
            word.crossOut();
        } else {
            word = null;
        }

        return word;
    }

    public ArrayList<String> strings() {
        ArrayList<String> keys = new ArrayList<>();
        Set<String> set = this.wordTextMap.keySet();
        Iterator<String> iter = set.iterator();

        while (iter.hasNext()) {
            keys.add(iter.next());
        }

        // Sorting makes words() and unCrossedWordCount follow alphabetical order of text, not grid
        // or insertion order.
        Collections.sort(keys);
        return keys;
    }

    public ArrayList<WSSWord> words() {
        ArrayList<WSSWord> words = new ArrayList<>();
        ArrayList<String> wordStrings = this.strings();

        for (String wordString : wordStrings) {
            WSSWord word = this.wordWithText(wordString);
            words.add(word);
        }

        return words;
    }

    public int unCrossedWordCount() {
        int numberofUnCrossedWords = 0;

        for (WSSWord word : this.words()) {
            if (!word.crossedOut)
                numberofUnCrossedWords++;
        }
        return numberofUnCrossedWords;
    }

    public WSSWord wordWithText(String text) {
        return text != null ? this.wordTextMap.get(text) : null;
    }

    /**
     * For example, start (1, 2) and end (1, 5) give "(1, 2) -> (1, 5)".
     */
    private String keyForStartPosition(WSSGridPosition startPosition, WSSGridPosition endPosition) {
        return String.format("(%d, %d) -> (%d, %d)",
            startPosition.row,
            startPosition.column,
            endPosition.row,
            endPosition.column);
    }

    public WSSWord wordFromStartPosition(WSSGridPosition startPosition, WSSGridPosition endPosition) {
        String key = this.keyForStartPosition(startPosition, endPosition);
        return this.wordsMap.get(key);
    }
}
