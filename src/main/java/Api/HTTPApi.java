/*
 * Wraps the game server's HTTP endpoints behind one shared instance. Each public method builds a
 * path or parameter string, sends it through a Request (or a RequestPostUpload for the avatar),
 * and turns the JSON reply into a data-model object for the caller's HTTPApiListener. No method
 * returns a result: outcomes arrive only through listener.success or listener.failure, called from
 * the request's onResponse or onError callback. Session data (UserId, SessionKey) is read from the
 * MSUser singleton, and guestRegister writes the new identifiers back into that same singleton.
 * Most handlers treat an "error" key in the reply as a failure, and report parse exceptions as
 * failures carrying the exception message.
 */
package Api;

import DataModel.AvatarItem;
import DataModel.ChallengeLobby;
import DataModel.ChallengeRanking;
import DataModel.DPEmail;
import DataModel.DPStats;
import DataModel.GameOverEvent;
import DataModel.LeaderboardItem;
import DataModel.MSHeadToHead;
import DataModel.MSUser;
import DataModel.MatchHeader;
import DataModel.MyChallenge;
import DataModel.Opponent;
import DataModel.Params;
import DataModel.PlayerInfo;

import GameEngine.domain.WSSPuzzleData;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.CommunityListCriteria;
import wordsearch.DPPreferences;
import wordsearch.Statics;

/**
 * The only field is the static singleton reference. Each request captures its listener in its own
 * anonymous RequestListener, so calls do not share per-request state inside this class.
 */
public class HTTPApi {

    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static HTTPApi instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HTTPApi getInstance() {
        if(instance==null)
            instance = new HTTPApi();
        return instance;
    }

	public void getParams(final HTTPApiListener listener){
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
                    // An empty JSON object is reported as success with a null value instead of a
                    // Params object, so callers must handle a null result as well as a parsed one.
                    Params params = response.length()==0 ? null : new Params(response);
					listener.success(params);
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
        // Requests built with two constructor arguments, as here, pass a relative path such as
        // "parameters" to get.
        request.get("parameters");
	}

	/**
	 * Runs only while the shared user is not yet registered. It returns without sending anything
	 * when the push id is null or shorter than 5 characters, or when hashing fails. No path in
	 * this method calls the listener, so callers get no completion signal.
	 */
	public void registerDevice(final Context context, final HTTPApiListener listener){
        if(!MSUser.getInstance().IsRegistered()){
            String gcmId = Statics.RegId;

            if(gcmId==null || gcmId.length()<5)
                return;


            // Reads back the device id that an earlier successful reply of this same call stored
            // in preferences, so the id is sent again on the next attempt.
            String device_id = DPPreferences.getInstance(context).getString("KEY_PROPERTY_SERVER_DEVICE_ID");

            // hash input: [device_id:]gcm_id:salt
            String text = (device_id!=null && device_id.length()>5) ? (device_id + ":") : "";
            // Example: with a stored device id "dev123" (6 characters, over 5) and push id
            // "g1234", the hashed text is "dev123:g1234:HASH_SALT". A stored id of 5 characters or
            // fewer is dropped, which gives "g1234:HASH_SALT".
            text = text + gcmId + ":" + "HASH_SALT";

            String hash = Statics.md5(text);

            if(hash==null)
                return;

            String s = "";
            try{
                // Uses the same length test as the hash input, so device_id is sent only when it
                // was also hashed. Example result: "device_id=dev123&gcm_id=g1234&hash=" followed
                // by the md5 digest. The values are inserted without URL encoding.
                s = String.format("%sgcm_id=%s&hash=%s", (device_id!=null && device_id.length()>5 ? ("device_id=" + device_id + "&") : ""), gcmId, hash);

            }catch(Exception ex){
                ex.printStackTrace();
            }



            // This four-argument form takes the path "register_device" in the constructor, so get
            // receives only the name=value parameter string s.
            Request request = new Request(null, "register_device", new RequestListener() {
                @Override
                public void onResponse(JSONObject response){
                    try{
                        String error = "";
                        if(response.has("error"))
                            error = response.getString("error");
                        // Only a reply with no error, or an empty one, stores the returned
                        // "device" value. opt yields null when that key is absent, and the null is
                        // passed to set unchanged.
                        if(error==null || error.equals(""))
                        	DPPreferences.getInstance(context).set("KEY_PROPERTY_SERVER_DEVICE_ID", (String)response.opt("device"));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onError(String value){

                }
            }, true);
            request.get(s);
        }
	}

	public void checkVersion(Context context, final HTTPApiListener listener){
		// The platform and client version are fixed in the query. The whole reply goes to the
		// listener unparsed.
		String url = "v?p=android&v=1.0.4";
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
					listener.success(response);
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		request.get(url);
	}

	public void preGuestRegister(final HTTPApiListener listener){
		// The path sits in the constructor and the parameter string given to get is empty.
		Request request = new Request(null, "pre_guest_register", new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
                    if(response.has("error"))
                    	listener.failure(response.getString("error"));
					else
						listener.success(response.get("id"));
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		}, true);
		request.get("");
	}

    /**
     * Registers a guest account. Every value is URL-encoded, and a null device_id is first turned
     * into an empty string so encoding it cannot fail.
     */
    public void guestRegister(String access_token, String device_id, String id, String name, String country, String locale, final HTTPApiListener listener) {

        String s = "";

        try {
            String deviceID = (device_id == null ? "" : device_id);
            deviceID = URLEncoder.encode(deviceID, "UTF-8");

            // Example: a name "Ann Lee" is sent as "Ann+Lee", because URLEncoder turns spaces into
            // plus signs and escapes other reserved characters as %XX.
            s = String.format("token=%s&platform=android&device_id=%s&id=%s&name=%s&country=%s&locale=%s",
                    URLEncoder.encode(access_token, "UTF-8"),
                    deviceID,
                    URLEncoder.encode(id, "UTF-8"),
                    URLEncoder.encode(name, "UTF-8"),
                    URLEncoder.encode(country, "UTF-8"),
                    URLEncoder.encode(locale, "UTF-8"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Request request = new Request(null, "guest_register/", new RequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Statics.log("GUEST_REGISTER", response.toString());
                    String error = "";
                    if (response.has("error"))
                        error = response.getString("error");
                    // A non-empty error string fails the call. Otherwise the "data" object decides
                    // the result.
                    if (error != null && !error.equals(""))
                        listener.failure(error);
                    else {
                        JSONObject data = response.optJSONObject("data");
                        if(data!=null){
                            // The reply's id and access_code overwrite FbId and AccessCode on the
                            // shared MSUser, which is marked new. That same singleton is passed to
                            // success. A reply without "data" fails with the still-empty error
                            // string.
                            MSUser.getInstance().FbId = data.getString("id");
                            MSUser.getInstance().AccessCode = data.getString("access_code");
                            MSUser.getInstance().IsNewUser = true;
                            listener.success(MSUser.getInstance());
                        }else
                            listener.failure(error);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }

            @Override
            public void onError(String value) {
                listener.failure(value);
            }
        }, true);
        request.get(s);
    }

    /**
     * guser must be non-null, because its text becomes the profile parameter and its "id" is read
     * again when the reply arrives.
     */
    public void registerUserWithAccessToken(String access_token, String method, String device_id, final JSONObject guser, final HTTPApiListener listener) {

        String s = "";

        try {
            String deviceID = (device_id == null ? "" : device_id);
            deviceID = URLEncoder.encode(deviceID, "UTF-8");

            String profile = guser.toString();

            // method is inserted as given, without encoding. The profile JSON text is encoded, so
            // characters such as braces and quotes become %XX escapes.
            s = String.format("access_token=%s&method=%s&platform=android&device_id=%s&profile=%s",
                    URLEncoder.encode(access_token, "UTF-8"),
                    method,
                    deviceID,
                    URLEncoder.encode(profile, "UTF-8"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Request request = new Request(null, "register/", new RequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String error = "";
                    if (response.has("error"))
                        error = response.getString("error");
                    if (error != null && !error.equals(""))
                        listener.failure(error);
                    else {
                        // Builds a fresh MSUser instead of changing the singleton, unlike
                        // guestRegister. It carries only the profile id, the token and the
                        // new-user flag.
                        MSUser user = new MSUser();
                        user.FbId = guser.getString("id");
                        user.AccessToken = access_token;
                        // IsNewUser is true only when "data" is exactly the string "new". A
                        // missing "data" or any other value such as "existing" gives false.
                        user.IsNewUser = !response.has("data") ? false : response.getString("data").equals("new");

                        listener.success(user);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }

            @Override
            public void onError(String value) {
                listener.failure(value);
            }
        }, true);
        request.get(s);
    }

	public void getTotalUsers(final HTTPApiListener listener){
		String url = "total_users";
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
					// Only a reply that contains a "data" object reaches success. optInt gives 0
					// when "total_users" is missing inside it.
					JSONObject data = response.optJSONObject("data");
					if(data!=null)
						listener.success(data.optInt("total_users"));
				}catch(Exception e){
					// Parse exceptions fail with an empty message instead of the exception text.
					listener.failure("");
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		request.get(url);
	}

    public void getPlayerProfile(String player_id, final HTTPApiListener listener) {

        // Asking for your own id chooses the session-bound "me/" path. Example: with UserId "7",
        // asking for "7" requests "me/7?sk=" plus the session key, while asking for "42" requests
        // "players/42".
        boolean isItMine = player_id.equals(MSUser.getInstance().UserId);

        String s;
        if(isItMine)
            s = "me/" + MSUser.getInstance().UserId + "?sk=" + MSUser.getInstance().SessionKey;
        else
            s = "players/" + player_id;

        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The whole reply object is parsed as one PlayerInfo.
                    PlayerInfo playerInfo = new PlayerInfo(response);
                    listener.success(playerInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }

            @Override
            public void onError(String value) {
                listener.failure(value);
            }
        });
        request.get(s);
    }

    public void getPlayers(String id, final int type, int page, final HTTPApiListener listener){
        // Game stats (type 1) always use the public players path, even for your own id. Every
        // other tab asked for with your own id is routed to getMyTabs.
        if(type==1 || !id.equals(MSUser.getInstance().UserId)){
            String s = "players/" + id + getTypeParam(type);
            Request request = new Request(null, new RequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    parseTabResponse(response, type, listener);
                }

                @Override
                public void onError(String value) {
                    listener.failure(value);
                }
            });
            // Viewer credentials are added only when a user id is set. Example: id "42", type 2,
            // page 1 and UserId "7" give "players/42/rankings?page=1&user_id=7&sk=" followed by
            // the session key.
            request.get(s + "?page=" + page + (MSUser.getInstance().UserId.equals("") ? "" : ("&user_id=" + MSUser.getInstance().UserId + "&sk=" + MSUser.getInstance().SessionKey)));
        }else
            getMyTabs(type, page, listener);
    }

    // ### get my player tabs (stats, rankings, opponents,...)
    public void getMyTabs(final int type, int page, final HTTPApiListener listener){
        // Builds the path from the signed-in user's id. Example: type 3 with UserId "7" gives
        // "me/7/opponents".
        String s = "me/" + MSUser.getInstance().UserId + getTypeParam(type);
        Request request = new Request(null, new RequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                parseTabResponse(response, type, listener);
            }

            @Override
            public void onError(String value) {
                listener.failure(value);
            }
        });
        // The page parameter is added only for pages above 0. Page 0 sends only the session key,
        // while page 2 adds "&page=2".
        request.get(s + "?sk=" + MSUser.getInstance().SessionKey + (page>0 ? ("&page=" + page) : ""));
    }

    /**
     * Maps tab codes 1 to 7 to path suffixes. Any other code, such as 0 or 8, returns an empty
     * string, so the request goes to the bare player or "me" path.
     */
    private String getTypeParam(int type){
        switch(type){
            case 1:
                return "/game_stats";
            case 2:
                return "/rankings";
            case 3:
                return "/opponents";
            case 4:
                return "/matches";
            case 5:
                return "/challenges";
            case 6:
                return "/following";
            case 7:
                return "/followers";
            default:
                return "";
        }
    }

    /**
     * Picks the parser by tab code. Codes 3 and 4 read the "A" array as Opponent and MatchHeader
     * items, code 5 reads "player_challenges", and code 1 reads the "game_stats" object. Every
     * other code, including 2, 6, 7 and unknown ones, reads "A" as PlayerInfo. Lists keep the
     * server's order.
     */
    private void parseTabResponse(JSONObject response, int type, HTTPApiListener listener){
        try{
            if(type==3){
                JSONArray a = response.has("A") ? response.getJSONArray("A") : null;
                ArrayList<Opponent> list = new ArrayList<>();
                for(int i=0; i<a.length(); i++)
                    list.add(new Opponent(a.getJSONObject(i)));
                listener.success(list);
            }else if(type==4){
                JSONArray a = response.has("A") ? response.getJSONArray("A") : null;
                ArrayList<MatchHeader> list = new ArrayList<>();
                for(int i=0; i<a.length(); i++)
                    list.add(new MatchHeader(a.getJSONObject(i)));
                listener.success(list);
            }else if(type==5){
                JSONArray a = response.has("player_challenges") ? response.getJSONArray("player_challenges") : null;
                ArrayList<MyChallenge> list = new ArrayList<>();
                for(int i=0; i<a.length(); i++)
                    list.add(new MyChallenge(a.getJSONObject(i)));
                listener.success(list);
            }else if(type==1)
                listener.success(new DPStats(response.getJSONObject("game_stats")));
            else{
                JSONArray a = response.has("A") ? response.getJSONArray("A") : null;
                ArrayList<PlayerInfo> list = new ArrayList<>();

                for(int i=0; i<a.length(); i++)
                    list.add(new PlayerInfo(a.getJSONObject(i)));

                listener.success(list);
            }
        }catch(Exception ex){
            // Any exception thrown while parsing an element fails the whole call, so no partial
            // list is delivered.
            ex.printStackTrace();
            listener.failure(ex.getMessage());
        }
    }

    /**
     * friendIds is a raw list that may be null. When it is present, its elements are serialized
     * into a JSON array.
     */
    public void getCommunityWithFriends(CommunityListCriteria criteria, ArrayList friendIds, final HTTPApiListener listener){
        Request request = new Request(null, "community", new RequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray a = response.getJSONArray("A");

                    ArrayList<PlayerInfo> list = new ArrayList<>();
                    for(int i=0; i<a.length(); i++)
                        list.add(new PlayerInfo(a.getJSONObject(i)));

                    listener.success(list);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                listener.failure(message);
            }
        }, true);
        // The criteria supplies the base parameter string. Example: friend ids "a" and "b" add
        // &friends=["a","b"], with the JSON text inserted unencoded.
        request.get(criteria.GetCommunityParamters() + (friendIds==null ? "" : ("&friends=" + (new JSONArray(friendIds)).toString())));
    }

    public void searchCommunity(String search_text, String player_id, int page, final HTTPApiListener listener) {

        try {
            // Only the search text is encoded. If encoding throws, the original text is sent as
            // is. player_id and page are inserted directly.
            search_text = URLEncoder.encode(search_text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String error = "";
                    if (response.has("error"))
                        error = response.getString("error");
                    // An "error" key wins over any results, so a reply with both fails.
                    if (error != null && !error.equals(""))
                        listener.failure(error);
                    else {
                        JSONArray a = response.getJSONArray("A");

                        ArrayList<PlayerInfo> list = new ArrayList<>();
                        for (int i = 0; i < a.length(); i++)
                            list.add(new PlayerInfo(a.getJSONObject(i)));

                        listener.success(list);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }
            @Override
            public void onError(String value) {
                listener.failure(value);
            }
        });
        // Example: searching "word find" for player 7 on page 0 requests
        // "search?q=word+find&player_id=7&page=0".
        request.get("search?q=" + search_text + "&player_id=" + player_id + "&page=" + page);
    }

    public void searchChat(String search_text, String player_id, int page, final HTTPApiListener listener) {

        try {
            // Same encoding fallback as searchCommunity. Only the search_chat path differs, and
            // matches are parsed into PlayerInfo items in the same way.
            search_text = URLEncoder.encode(search_text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String error = "";
                    if (response.has("error"))
                        error = response.getString("error");
                    if (error != null && !error.equals(""))
                        listener.failure(error);
                    else {
                        JSONArray a = response.getJSONArray("A");

                        ArrayList<PlayerInfo> list = new ArrayList<>();
                        for (int i = 0; i < a.length(); i++)
                            list.add(new PlayerInfo(a.getJSONObject(i)));

                        listener.success(list);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }
            @Override
            public void onError(String value) {
                listener.failure(value);
            }
        });
        request.get("search_chat?q=" + search_text + "&player_id=" + player_id + "&page=" + page);
    }

	public void leaderboards(String type, String searchCountryId, String period, String playerId, int page, final HTTPApiListener listener) {

		// type, country, period and player id are all inserted unencoded. The page number is
		// appended only when the request is sent.
		String url =  "leaderboards?type=" + type + "&country=" + searchCountryId + "&time=" + period + "&player_id=" + playerId;

		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
					// A reply without an "A" array makes getJSONArray throw, which becomes a
					// failure.
					JSONArray a = response.getJSONArray("A");

                    ArrayList<LeaderboardItem> list = new ArrayList<>();
                    for(int i=0; i<a.length(); i++)
                        list.add(new LeaderboardItem(a.getJSONObject(i)));

                    listener.success(list);
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		request.get(url + "&page=" + page);
	}

    public void getMatchReport(String matchId, final HTTPApiListener listener){
        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response){
                try{
                    // The whole report reply is parsed as one GameOverEvent. Exceptions from its
                    // constructor become failures.
                    GameOverEvent gameOverEvent = new GameOverEvent(response);
                    listener.success(gameOverEvent);
                }catch(Exception ex){
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }
            @Override
            public void onError(String value){
                listener.failure(value);
            }
        });
        request.get("matches/" + matchId + "/report");
    }

    public void updateAvatar(String user_id, String session_key, File imageFile, final HTTPApiListener listener) {
        Statics.log("AVATAR", user_id + " ");
        // Uploads imageFile under the form field name "avatar" to "update_avatar/".
        RequestPostUpload updateAvatar = new RequestPostUpload("update_avatar/", "avatar", imageFile, new RequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.has("error"))
                        listener.failure(response.getString("error"));
                    else
                        listener.success(response);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }
            @Override
            public void onError(String value) {
                listener.failure(value);
            }
        });
        // Extra form fields are given as alternating name and value arguments: user_id, then its
        // value, then sk, then the session key.
        updateAvatar.execute("user_id", user_id, "sk", session_key);
    }

    public void getAvatars(final HTTPApiListener listener){
        String url = "avatars";
        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response){
                try{
                    // Avatars come from the "data" array, not from "A" as the list replies above
                    // do.
                    JSONArray a = response.getJSONArray("data");
                    ArrayList<AvatarItem> list = new ArrayList<>();
                    for(int i=0; i<a.length(); i++)
                        list.add(new AvatarItem(a.getJSONObject(i)));
                    listener.success(list);
                }catch(Exception ex){
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }
            @Override
            public void onError(String value){
                listener.failure(value);
            }
        });
        request.get(url);
    }

	public void getInAppBillingItems(final HTTPApiListener listener){
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
                    // The product reply is passed through unparsed, so callers read its fields
                    // themselves.
                    listener.success(response);
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		request.get("iap_products");
	}

    public void getHeadToHead(String playerId, int page, String opponentId, final HTTPApiListener listener){
        // The viewer id and session key are appended only when a user id is set. The other values
        // are inserted unencoded.
        String url = "players/" + playerId + "/head_to_head?page=" + page + "&opponent_id=" + opponentId + (MSUser.getInstance().UserId.equals("") ? "" : ("&viewer_id=" + MSUser.getInstance().UserId + "&sk=" + MSUser.getInstance().SessionKey));
        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response){
                listener.success(new MSHeadToHead(response));
            }
            @Override
            public void onError(String value){
                listener.failure(value);
            }
        });
        request.get(url);
    }

	public void getCoverPhotoLink(String id, String accessToken, final HTTPApiListener listener){
		String url = "https://graph.facebook.com/" + id;
		// Unlike the other calls, this one passes an absolute URL as the first Request argument,
		// and get then receives only the query string with the fields selector and the access
		// token.
		Request request = new Request(url, new RequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String src = "";

					// Success always carries a string: an empty one when there is no cover, and
					// optString also gives an empty string when "source" is missing.
					if(response.has("cover"))
						src = response.getJSONObject("cover").optString("source");

					listener.success(src);

				} catch (Exception ex) {
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}

			@Override
			public void onError(String value) {
				listener.failure(value);
			}
		});
		request.get("?fields=cover&access_token=" + accessToken);
	}

	public void sendAccessCode(String email, final HTTPApiListener listener){
		String url = "send_access_code/";
		Request request = new Request(null, url, new RequestListener() {

			@Override
			public void onResponse(JSONObject response){
				try{
					if(response.has("error"))
						listener.failure(response.getString("error"));
					 else
						listener.success("ok");
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		}, true);
		// The language is the default locale's language and country joined by an underscore, such
		// as "en_US". A locale without a country gives "en_".
		request.get("email=" + encodeParam(email) + "&language=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
	}

	public void checkEmailVerified(String email, final HTTPApiListener listener){
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
                    // Success carries null. Any reply without an "error" key counts as success,
                    // whatever else it contains.
                    if(response.has("error"))
                        listener.failure(response.getString("error"));
                    else
                        listener.success(null);
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		request.get("check_verify/?email=" + encodeParam(email));
	}

	public void resendVerificationEmail(String email, final HTTPApiListener listener){
		String url= "resend_email/";
		Request request = new Request(null, url, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
					if(response.has("error"))
						listener.failure(response.getString("error"));
					else
						listener.success(null);
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		}, true);
		// Uses the same parameter layout and locale tag as sendAccessCode, but posts to
		// "resend_email/".
		request.get("email=" + encodeParam(email) + "&language=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
	}

	public void checkEmailAddress(String email, final HTTPApiListener listener){
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
					if(response.has("error"))
						listener.failure(response.getString("error"));
					else
						listener.success(new DPEmail(response));
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		request.get("check_email/?email=" + encodeParam(email));
	}

	public void preregisterUser(String email, String name, final HTTPApiListener listener) {
		String url = "pre_register/";
		Request request = new Request(null, url, new RequestListener() {

			@Override
			public void onResponse(JSONObject response){
				try{
					if(response.has("error"))
						listener.failure(response.getString("error"));
					else
						listener.success(new DPEmail(response));
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		}, true);
		// The email and name are both encoded. Example: the name "Ann Lee" is sent as "Ann+Lee"
		// with the same locale tag as the other email calls.
		request.get("email=" + encodeParam(email) + "&name=" + encodeParam(name) + "&language=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
	}

    public void getSoloPuzzleKey(int category, int sub_category, String difficulty, final HTTPApiListener listener){
        String url= "solo_puzzle_data";
        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response){
                try{
                    if(response.has("error"))
                        listener.failure(response.getString("error"));
                    else
                        listener.success(response.getString("key").trim());
                }catch(Exception ex){
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }
            @Override
            public void onError(String value){
                listener.failure(value);
            }
        });
        String lan = "EN";
        // The language is fixed to "EN" and the count to 1. The difficulty is inserted unencoded.
        request.get(url + "?category=" + category + "&sub_category=" + sub_category + "&language=" + lan + "&difficulty=" + difficulty + "&count=1");
    }

    public void getSoloPuzzle(String key, int category, int sub_category, String difficulty, final HTTPApiListener listener){

        String url= "solo_puzzle_data";

        Request request = new Request(null, new RequestListener() {
            @Override
            public void onResponse(JSONObject response){
                try{
                    if(response.has("error"))
                        listener.failure(response.getString("error"));
                    else{
                        JSONArray a = response.getJSONArray("A");
                        // An empty "A" array is reported as success with null instead of an empty
                        // list, so callers must check for null.
                        if(a!=null && a.length()>0){
                            ArrayList<WSSPuzzleData> list = new ArrayList<>();
                            for(int i=0; i<a.length(); i++)
                                list.add(new WSSPuzzleData(a.getJSONObject(i)));
                            listener.success(list);
                        }else
                            listener.success(null);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    listener.failure(ex.getMessage());
                }
            }
            @Override
            public void onError(String value){
                listener.failure(value);
            }
        });
        String lan = "EN";
        // Same endpoint and parameters as getSoloPuzzleKey, plus the key that selects the puzzle.
        request.get(url + "?key=" + key + "&category=" + category + "&sub_category=" + sub_category + "&language=" + lan + "&difficulty=" + difficulty + "&count=1");
    }

	//************************************************************************************************
	//* Challenge
	//************************************************************************************************

	public void getChallengeLobby(final HTTPApiListener listener){
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
					// The whole lobby reply is parsed by the ChallengeLobby constructor.
					ChallengeLobby lobby = new ChallengeLobby(response);
					listener.success(lobby);
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		request.get("challenge_lobby");
	}

	public void getChallengeRankings(String challengeID, final HTTPApiListener listener){
		Request request = new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject response){
				try{
					String err = response.optString("error");
					// optString returns an empty string when "error" is absent, so only a
					// non-empty error fails the call.
					if(!err.equals(""))
						listener.failure(err);
					else{
						ChallengeRanking rank = new ChallengeRanking(response);
						listener.success(rank);
					}
				}catch(Exception ex){
					ex.printStackTrace();
					listener.failure(ex.getMessage());
				}
			}
			@Override
			public void onError(String value){
				listener.failure(value);
			}
		});
		// Example: challenge "12" requests "challenges/12/ranking". The id is inserted unencoded.
		request.get("challenges/" + challengeID + "/ranking");
	}

	/**
	 * Encodes a value as UTF-8 form text. If encoding throws, the original value is returned
	 * unchanged so the caller's request is still sent.
	 */
	private String encodeParam(String value){
		try{
			return URLEncoder.encode(value, "UTF-8");
		}catch(Exception ex){
			ex.printStackTrace();
			return value;
		}
	}

}
