/*
 * Copies the four arrays held by a Matches into ArrayLists so callers can add and remove entries.
 * Each list is always created, so a null Matches or a null array yields an empty list rather than
 * null. The elements are the same objects as in the source arrays, so a change to an element shows
 * through both.
 */
package DataModel;

import java.util.ArrayList;

public class MatchesList{

    public ArrayList<MatchHeader> Matches;
    public ArrayList<Invitation> Invitations;
    public ArrayList<Automatch> Automatches;
    public ArrayList<MyChallenge> Challenges;
    public MatchesList(Matches matches) {
        Matches = new ArrayList<MatchHeader>();
        Invitations = new ArrayList<Invitation>();
        Automatches = new ArrayList<Automatch>();
        Challenges = new ArrayList<MyChallenge>();
        if(matches != null) {
            if(matches.Matches != null) {
                for(MatchHeader item : matches.Matches) {
                    Matches.add(item);
                }
            }
            if(matches.Invitations != null) {
                for(Invitation item : matches.Invitations) {
                    Invitations.add(item);
                }
            }
            if(matches.Automatches != null) {
                for(Automatch item : matches.Automatches) {
                    Automatches.add(item);
                }
            }
            if(matches.Challenges != null) {
                for(MyChallenge item : matches.Challenges) {
                    Challenges.add(item);
                }
            }

        }

    }
}
