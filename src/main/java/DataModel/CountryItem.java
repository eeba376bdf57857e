/*
 * Pairs a country code with its name, built either directly or from JSON where a missing "code" or
 * "name" key becomes an empty string.
 */
package DataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryItem
{
    public String Code;
    public String Name;

    public CountryItem(String code, String name)
    {
        Code = code;
        Name = name;
    }

    public CountryItem(JSONObject json)
    {
        try
        {
            Code = json.has("code") ? json.getString("code") : "";
            Name = json.has("name") ? json.getString("name") : "";
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
