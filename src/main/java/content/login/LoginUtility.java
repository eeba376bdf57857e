/*
 * Holds shared login values and wires the Facebook SDK login flow for any activity. The singleton
 * carries the Facebook permission list, the Google request code and the JSON left by the Facebook
 * callback, so every activity reads the same values. FacebookCustomLoginManager registers one
 * callback on the caller's CallbackManager. On success the callback fetches the Graph profile and
 * then, depending on its flags, starts a guest conversion check, binds the profile to an account,
 * or registers a new user and logs in over WSApi.
 */
package content.login;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.MSUser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import wordsearch.DPPreferences;
import wordsearch.Statics;

public class LoginUtility {

    public static LoginUtility instance = null;

    //Parameters required for login with Facebook
    public List PermissionList = Arrays.asList("public_profile", "email", "user_friends");
    public JSONObject FacebookResponseMe = null;

    //Parameters required for login with Google Plus
    public final int RC_SIGN_IN = 9001;
    public JSONObject GoogleRegisterMe = null;

    /**
     * The context argument is not used. The first call creates the instance and every later call
     * returns it.
     */
    public static LoginUtility getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new LoginUtility();
        }
        return instance;
    }


    //Method to call facebook login manager outside of login activity
    public void FacebookCustomLoginManager(final Activity act, CallbackManager callbackManager, final int bindType, final boolean guestConversion)
    {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        final AccessToken token = loginResult.getAccessToken();
						Statics.log("FACEBOOK", "Login manager on success");
                        // A null or empty token is ignored, and the caller gets no callback.
                        if(token != null && !token.getToken().isEmpty()) {
                            Profile.fetchProfileForCurrentAccessToken();
                            GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject me, GraphResponse response) {
									Statics.log("FACEBOOK", me +"  "+response);
                                    if (guestConversion)
                                    {
                                        // The profile is kept in FacebookResponseMe with the
                                        // current token added under "token". Each step catches its
                                        // own exception, so a failed put still lets the socket
                                        // check run with the profile's id.
                                        FacebookResponseMe = me;
                                        try {
                                            FacebookResponseMe.put("token", AccessToken.getCurrentAccessToken().getToken());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            WSApi.getInstance(act).guestCanTransform("fb", me.getString("id"));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    else if (bindType > -1)
                                    {
                                        // bindType is passed through to the socket together with
                                        // the current token and the fetched profile.
                                        WSApi.getInstance(act).addFbProfile(bindType, AccessToken.getCurrentAccessToken().getToken(), me);
                                    }
                                    else
                                    {
                                        // Same sequence as the Google path in LoginActivity, under
                                        // login type "fb": the returned user initialises the
                                        // singleton and is stored, then the socket logs in or
                                        // reconnects. Failures are ignored.
                                        HTTPApi.getInstance().registerUserWithAccessToken(AccessToken.getCurrentAccessToken().getToken(), "fb", Statics.RegId, me, new HTTPApiListener() {
                                            @Override
                                            public void success(Object value) {
                                                MSUser user = (MSUser) value;
                                                MSUser.getInstance().InitWithUser(user);
                                                MSUser.getInstance().LoginType = "fb";
                                                DPPreferences.getInstance(act).StoreUserInfo(user);
                                                if(WSApi.getInstance(act).isWebSocketOpen()) {
                                                    WSApi.getInstance(act).loginWithFbId(MSUser.getInstance().FbId, MSUser.getInstance().AccessToken);
                                                } else {
                                                    WSApi.getInstance(act).ConnectWebSocket(false);
                                                }
                                            }

                                            @Override
                                            public void failure(String message) {
                                            }
                                        });
                                    }
                                }
                            });

                            // the fields have to be requested explicitly
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,first_name,last_name, locale, email,birthday, gender, location");
                            request.setParameters(parameters);
                            // executeAsync returns at once; onCompleted runs when the Graph
                            // response arrives.
                            request.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {
						Statics.log("FACEBOOK", "canceled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
						Statics.log("FACEBOOK", exception.toString());
                        // On an authorization error, any access token still held is logged out.
                        // Other errors and cancellations are only logged.
                        if(exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }

                    }
                });
    }
}
