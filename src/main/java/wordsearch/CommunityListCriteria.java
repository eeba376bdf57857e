/*
 * Holds the state of a community list query and turns it into a URL query string.
 */
package wordsearch;

import java.util.HashMap;

public class CommunityListCriteria {
    public boolean IsGrid = true;
    public HashMap<String, String> Parameters = new HashMap<String, String>();
    public int PageIndex;
    public int Type;

    /**
     * Example: Parameters {q=a} with PageIndex 2 and no profile gives "q=a&page=2". The order of
     * the parameters follows HashMap iteration, and the trailing "&" is removed at the end.
     */
    public String GetCommunityParamters() {
        String data = "";
        for (Object k : Parameters.keySet()) {
            data += k + "=" + Parameters.get(k) + "&";
        }
        data += "page=" + this.PageIndex + "&";

        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            data += "player_country=" + Statics.MyProfileViewModel.mDPPlayerInfo.Country + "&";
        }

        return data.length() > 0 ? data.substring(0, data.length() - 1) : "";
    }
}
