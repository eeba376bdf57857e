/*
 * Reads a booster event for either a match or a challenge; when challenge_id is present it
 * replaces any parsed match with a new MatchHeader whose Id is that challenge id. A parse error is
 * printed and keeps whatever fields were already set.
 */
package DataModel;

import org.json.JSONObject;

public class NextBoosterEvent {
    public MatchHeader Match;
    public MatchPlayEventData EventData;
    public ChallengeRun ChallengeRunner;

    public NextBoosterEvent(JSONObject obj) {
        try {
            this.Match = obj.has("match") ? new MatchHeader(obj.getJSONObject("match")) : null;
            this.EventData = obj.has("data") ? new MatchPlayEventData(obj.getJSONObject("data")) : null;
            if (obj.has("challenge_id")) {
                this.Match = new MatchHeader();
                this.Match.Id = obj.optString("challenge_id");
            }
            if (obj.has("challenge_run")) {
                this.ChallengeRunner = new ChallengeRun(obj.getJSONObject("challenge_run"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
