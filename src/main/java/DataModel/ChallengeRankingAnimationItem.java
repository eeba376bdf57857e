/*
 * A plain holder that pairs a player id with old and new rank values.
 */
package DataModel;

public class ChallengeRankingAnimationItem {

    public int NewRank;
    public int OldRank;
    public String PlayerId;
    public int AnimationNo;
}
