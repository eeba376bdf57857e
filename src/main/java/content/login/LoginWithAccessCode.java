/*
 * Lets a user who signed up by email log in with an access code. If the intent carries both EMAIL
 * and ACCESS_CODE extras, an already registered user goes straight to the matches screen;
 * otherwise the extras are stored on the shared MSUser and login starts at once. Without those
 * extras, a code is requested for MSUser's RegisterEmail and the user types it in. Login starts in
 * subscribeAndConnect, and the result comes back to update as DPLoggedInNotification or
 * DPLoggedInErrorNotification. Those observers are removed in onPause and added back in onResume
 * only once a login has started.
 */
package content.login;

import Api.HTTPApi;
import Api.HTTPApiListener;

import DataModel.MSUser;
import DataModel.Message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ccgames.wordsearch.R;

import observer.MSSubscription;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;

/**
 * Activity for Email login with user pre-created 
 */
public class LoginWithAccessCode extends Layout{

    /**
     * These views are bound only on the manual-entry path, so they stay null when the screen opens
     * with the EMAIL and ACCESS_CODE extras.
     */
    private EditText editAccessCode;
    private Button nextBtn, sendAgain;
    /**
     * loginObserved becomes true once a login has started. resubscribeOnResume copies it at each
     * pause, so onResume knows whether to add the observers back.
     */
    private boolean loginObserved, resubscribeOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_access_code);
        hideSpinButton();
        setTopTitle(getString(R.string.access_code));

        // Both extras are required. With only one present, the screen takes the manual-entry path
        // and sends a new code.
        if (getIntent().hasExtra("EMAIL")
                && getIntent().hasExtra("ACCESS_CODE")) {
            if(MSUser.getInstance().IsRegistered()) {
                goToMatchesScreen();
                // Finishing after the matches screen is opened keeps this screen off the back
                // stack.
                finish();
            } else {
                MSUser.getInstance().RegisterEmail = getIntent().getStringExtra("EMAIL");
                MSUser.getInstance().AccessCode = getIntent().getStringExtra("ACCESS_CODE");
                showLoading(false);
                subscribeAndConnect();
            }
        } else {
            showLoading(true);
            // A code is requested as soon as the screen opens. The loading state shown here is
            // cleared in the success callback.
            sendAccesCode();
            sendAgain = (Button)findViewById(R.id.sendAgainBtn);
            sendAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundUtils.getInstance(v.getContext()).Play(24);
                    showLoading(true);
                    sendAccesCode();
                }
            });

            editAccessCode = (EditText)findViewById(R.id.editAccessCode);
            nextBtn = (Button) findViewById(R.id.nextBtn);

            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty check uses the raw text, while the stored code is trimmed.
                    if(!editAccessCode.getText().toString().equals("")) {
                        SoundUtils.getInstance(v.getContext()).Play(24);
                        MSUser.getInstance().AccessCode = editAccessCode.getText().toString().trim();
                        subscribeAndConnect();
                    }
                }
            });

        }
    }

    /**
     * A request is sent only when MSUser's RegisterEmail is non-null and non-empty; otherwise
     * nothing is sent. On success a sliding message confirms the send. On failure a generic error
     * is posted to the handler.
     */
    private void sendAccesCode() {
        if(MSUser.getInstance()!=null)
            if(MSUser.getInstance().RegisterEmail!=null) {
                if(!MSUser.getInstance().RegisterEmail.equals("")) {
                    HTTPApi.getInstance().sendAccessCode(MSUser.getInstance().RegisterEmail, new HTTPApiListener() {
                        @Override
                        public void success(Object value) {
                            showLoading(false);
                            Message msg = new Message();
                            msg.Text = getString(R.string.loginflow_access_code_sent);
                            msg.Color = 1;
                            msg.Type = 1;
                            MessageUtility.getInstance().ShowSlidingMessage(msg);
                        }

                        @Override
                        public void failure(String message) {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(getString(R.string.error_occurred));
                                }
                            });
                        }
                    });
                }
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void subscribeAndConnect() {
        // The flag is set before the observers are added and the request goes out. A pause during
        // the request then leads onResume to subscribe again.
        loginObserved = true;
        MSSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        MSSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
        makeLoginRequestWithEmail();
    }

    /**
     * Handling is posted to the handler. On success the login type is set to "email", the user is
     * saved with StoreUserInfo, and the screen moves on to matches. On error an
     * incorrect-credentials message is shown.
     */
    @Override
    public void update(final String action, final Object... data) {
        super.update(action,data);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(action.equals("DPLoggedInNotification")){
                        MSUser.getInstance().LoginType = "email";
                        DPPreferences.getInstance(LoginWithAccessCode.this).StoreUserInfo(MSUser.getInstance());
                        goToMatchesScreen();
                        finish();
                    }else if(action.equals("DPLoggedInErrorNotification")){
                        showErrorMessage(getString(R.string.loginflow_incorrect_login_credentials));
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resubscribeOnResume) {
            resubscribeOnResume = false;
            MSSubscription.getInstance().addObserver("DPLoggedInNotification", this);
            MSSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: the user taps Next, so loginObserved is true, and then the app is paused.
        // resubscribeOnResume becomes true, the observers are removed, and onResume adds them back
        // and clears the flag. Notifications that arrive while paused do not reach this screen.
        resubscribeOnResume = loginObserved;
        MSSubscription.getInstance().removeObserver("DPLoggedInErrorNotification", this);
        MSSubscription.getInstance().removeObserver("DPLoggedInNotification", this);
    }

}
