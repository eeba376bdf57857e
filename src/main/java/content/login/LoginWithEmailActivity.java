/*
 * Entry screen for email sign-up and login. When the email field loses focus with a valid address,
 * checkEmailAddress asks the server for that address's state, and the reply picks the route.
 * "new_user" unlocks Next for name entry and preregistration; "pre_user" stores the access code
 * and opens VerificationEmailActivity; "existing_user" clears the saved email login and opens
 * LoginExistingUserActivity. Facebook login is offered through LoginUtility and a CallbackManager,
 * which depends on onActivityResult being forwarded. Between onResume and onPause the screen
 * observes the login notifications and moves to matches on success.
 */
package content.login;

import Api.HTTPApi;
import Api.HTTPApiListener;

import DataModel.DPEmail;
import DataModel.MSUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ccgames.wordsearch.R;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import observer.MSSubscription;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.MSHelper;
import wordsearch.SoundUtils;
import wordsearch.Statics;

/**
 * Activity to enter email on Login
 *
 */
public class LoginWithEmailActivity extends Layout {

    private Button facebookBtn, nextBtn;
    private EditText emailText;
    private EditText nameText;
    /**
     * Receives the Facebook SDK's activity results in onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * True while a checkEmailAddress call is outstanding. Both callbacks clear it on the handler,
     * so a later focus loss can check again.
     */
    private boolean isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the screen is first created (not restored from saved state) with a PRE_USER extra,
        // verification opens at once. This screen is still built below it, so Back returns here.
        if(!flag && savedInstanceState == null && getIntent().hasExtra("PRE_USER")){
            startVerificationActivity();
            flag = true;
        }
        setContentView(R.layout.activity_login_with_email);
        hideSpinButton();
        setTopTitle(getString(R.string.loginflow_sign_up_email_upper));
        facebookBtn = (Button)findViewById(R.id.facebookBtn);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nameText = (EditText) findViewById(R.id.editTextName);
        isRequesting = false;

        emailText = (EditText)findViewById(R.id.editTextEmail);
        // The check runs only when the field loses focus. An empty address or one that fails
        // MSHelper.IsEmailValid is ignored without any message.
        emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == false){
                    final String emailTxt = emailText.getText().toString();
                    if(emailTxt.equals("")==false){
                        if(MSHelper.IsEmailValid(emailTxt)) {
                            // Loading is shown before the isRequesting check. A second focus loss
                            // during a pending check shows loading again but sends no second
                            // request.
                            showLoading(true);
                            if(!isRequesting) {
                                isRequesting = true;
                                HTTPApi.getInstance().checkEmailAddress(emailTxt, new HTTPApiListener() {
                                    @Override
                                    public void success(Object value) {
                                        // RegisterEmail is set for every reply state, before the
                                        // switch picks a route.
                                        MSUser.getInstance().RegisterEmail = emailTxt;
                                        final DPEmail email = (DPEmail) value;
                                        getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A state matching none of the three cases only
                                                // clears the loading state. RegistrationState
                                                // becomes 1 for a new user and 2 once an access code
                                                // is known.
                                                switch (email.State) {
                                                    case "new_user":
                                                        MSUser.getInstance().RegistrationState = 1;
                                                        enableNextStep();
                                                        break;
                                                    case "pre_user":
                                                        MSUser.getInstance().AccessCode = email.AccessCode;
                                                        MSUser.getInstance().RegistrationState = 2;
                                                        // The current MSUser is saved with setEmailLogin
                                                        // before verification opens. The existing_user case
                                                        // passes null instead.
                                                        DPPreferences.getInstance(LoginWithEmailActivity.this).setEmailLogin(MSUser.getInstance());
                                                        startVerificationActivity();
                                                        break;
                                                    case "existing_user":
                                                        DPPreferences.getInstance(LoginWithEmailActivity.this).setEmailLogin(null);
                                                        startActivity(new Intent(LoginWithEmailActivity.this, LoginExistingUserActivity.class));
                                                        break;
                                                }
                                                // Runs after every case, so the guard and the
                                                // loading state are always reset once a reply is
                                                // handled.
                                                isRequesting = false;
                                                showLoading(isRequesting);
                                            }
                                        });
                                    }

                                    @Override
                                    public void failure(String message) {
                                        getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isRequesting = false;
                                                showLoading(isRequesting);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        callbackManager = CallbackManager.Factory.create();
        LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager,-1, false);

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.getInstance(v.getContext()).Play(24);
                LoginManager.getInstance().logInWithReadPermissions(LoginWithEmailActivity.this, LoginUtility.getInstance(LoginWithEmailActivity.this).PermissionList);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK delivers its login result through CallbackManager.onActivityResult.
        // Without this forwarding, its callbacks would not run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Next is enabled and given its handler only after a "new_user" reply. Setting a new listener
     * replaces the old one, so repeated replies do not stack handlers.
     */
    private void enableNextStep() {
        nextBtn.setEnabled(true);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.getInstance(v.getContext()).Play(24);
                final String name = nameText.getText().toString();
                // The name is checked untrimmed. Preregistration uses the RegisterEmail stored by
                // the earlier email check.
                if(name.equals("")){
                    showErrorMessage(getString(R.string.loginflow_name_error));
                }else{
                    showLoading(true);
                    HTTPApi.getInstance().preregisterUser(MSUser.getInstance().RegisterEmail
                            , name.toString(),
                            new HTTPApiListener() {
                                @Override
                                public void success(Object value) {
                                    showLoading(false);
                                    DPEmail user = (DPEmail) value;
                                    MSUser.getInstance().AccessCode = user.AccessCode;
                                    MSUser.getInstance().RegistrationState = 2;
                                    // IsNewUser is true only when the returned state is
                                    // "pre_user". The access code from the reply is saved before
                                    // verification opens.
                                    MSUser.getInstance().IsNewUser = user.State.equals("pre_user");
                                    DPPreferences.getInstance(LoginWithEmailActivity.this).setEmailLogin(MSUser.getInstance());
                                    startVerificationActivity();
                                }

                                @Override
                                public void failure(final String message) {
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The server message is logged under the "EMAIL" tag.
                                            // The user sees only the generic error text.
                                            Statics.log("EMAIL", message);
                                            showErrorMessage(getString(R.string.error_occurred));
                                        }
                                    });
                                }
                            });
                }

            }
        });
    }

    /**
     * On login success this screen opens matches and finishes; on a login error it shows a generic
     * error. Both are posted to the handler, and exceptions there are only printed.
     */
    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    if(action.equals("DPLoggedInNotification")){
                        goToMatchesScreen();
                        finish();
                    }else if(action.equals("DPLoggedInErrorNotification")){
                        showErrorMessage(getString(R.string.error_occurred));
                    }

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens verification without finishing this screen, so this screen stays on the back stack.
     */
    private void startVerificationActivity() {
        Intent chooseAuthIntent = new Intent(this,VerificationEmailActivity.class);
        startActivity(chooseAuthIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observers are registered only while the screen is in the foreground. onPause removes
        // the same two.
        MSSubscription.getInstance().addObserver("DPLoggedInNotification",LoginWithEmailActivity.this);
        MSSubscription.getInstance().addObserver("DPLoggedInErrorNotification",LoginWithEmailActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MSSubscription.getInstance().removeObserver("DPLoggedInNotification",LoginWithEmailActivity.this);
        MSSubscription.getInstance().removeObserver("DPLoggedInErrorNotification",LoginWithEmailActivity.this);
    }

    /**
     * Set after the PRE_USER redirect in onCreate.
     */
    boolean flag;

}
