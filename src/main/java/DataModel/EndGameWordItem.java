/*
 * Holds one word from a finished game with the two players' scores for it, both 0 until set.
 */
package DataModel;

public class EndGameWordItem
{

    public String Word;
    public long MyScore;
    public long OppScore;

    public EndGameWordItem(String word)
    {
        Word = word;
    }

}
