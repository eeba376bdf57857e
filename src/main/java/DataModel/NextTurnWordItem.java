/*
 * Holds a word with its score and index; the constructor sets only Word.
 */
package DataModel;

public class NextTurnWordItem {
        public long MyScore;
        public int ItemIndex;

        public NextTurnWordItem(String Word){
            this.Word = Word;
        }

        public String Word;

}
