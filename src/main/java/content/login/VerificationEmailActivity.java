/*
 * Shows the "verify your email" screen and finishes email sign-in once the address is confirmed.
 * When started with the EMAIL and ACCESS_CODE extras, it copies them onto the MSUser singleton,
 * saves them only if they changed, and starts a login request right away. One button asks HTTPApi
 * whether the address is verified and then logs in, and the other asks for the email to be resent.
 * Login results arrive as MSSubscription notifications, which are observed only between onResume
 * and onPause and are handled in update. On success it opens MoreInfoActivity, and on error it
 * shows a message.
 */
package content.login;

import Api.HTTPApi;
import Api.HTTPApiListener;

import DataModel.MSUser;
import DataModel.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import observer.MSSubscription;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class VerificationEmailActivity extends Layout {

  private Button settingsBtn, sendAgain;
  private TextView activateAccount;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_verification);

    hideSpinButton();
      setTopTitle(getString(R.string.loginflow_verify_email));

      sendAgain = (Button)findViewById(R.id.sendAgainBtn);
    settingsBtn = (Button)findViewById(R.id.settingsBtn);

    activateAccount = (TextView)findViewById(R.id.text1);

    if(getIntent().hasExtra("EMAIL") && getIntent().hasExtra("ACCESS_CODE")){
      String email = getIntent().getStringExtra("EMAIL");
      String ac = getIntent().getStringExtra("ACCESS_CODE");
      boolean check = false;
      // check is true when either the email or the access code differs from the current user's,
      // and only then are they saved with setEmailLogin.
      if(!email.equals(MSUser.getInstance().RegisterEmail) || !ac.equals(MSUser.getInstance().AccessCode)){
        check = true;
      }
      MSUser.getInstance().RegisterEmail = email;
      MSUser.getInstance().AccessCode = ac;
      MSUser.getInstance().RegistrationState = 2;
      if(check)DPPreferences.getInstance(this).setEmailLogin(MSUser.getInstance());
      MSUser.getInstance().LoginType = "email";


      activateAccount.setText(getString(R.string.loginflow_verify_email_link_sent, MSUser.getInstance().RegisterEmail));

      makeLoginRequestWithEmail();
    }else{
      // Without both extras, the text uses the email already held by MSUser and no login is
      // started.
      activateAccount.setText(getString(R.string.loginflow_verify_email_link_sent, MSUser.getInstance().RegisterEmail));
    }

    settingsBtn.setOnClickListener(new View.OnClickListener() {
        @Override
          public void onClick(final View v) {
            SoundUtils.getInstance(v.getContext()).Play(24);

            // With an empty RegisterEmail, a click only plays the sound.
            if(!MSUser.getInstance().RegisterEmail.equals("")) {
              showLoading(true);
              HTTPApi.getInstance().checkEmailVerified(MSUser.getInstance().RegisterEmail, new HTTPApiListener() {
                @Override
                public void success(Object result) {
                  MSUser.getInstance().LoginType = "email";
                  // The loading indicator is not hidden here, and the login outcome is handled in
                  // update.
                  makeLoginRequestWithEmail();
                }

                @Override
                public void failure(final String message) {
                  getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                      showLoading(false);
                      Statics.log("EMAIL",message);
                      // A failure message containing "not_verified" gets its own text, and any
                      // other failure gets the generic error.
                      if (message.contains("not_verified")) {
                        showErrorMessage(getString(R.string.loginflow_not_verified));
                      } else {
                        showErrorMessage(getString(R.string.error_occurred));
                      }
                    }
                  });
                }
              });
            }
          }
        });

    sendAgain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        sendEvent(R.string.event_email_verification_send_again_button_clicked);
        SoundUtils.getInstance(v.getContext()).Play(24);
        if(!MSUser.getInstance().RegisterEmail.equals("")) {
          showLoading(true);
          HTTPApi.getInstance().resendVerificationEmail(MSUser.getInstance().RegisterEmail, new HTTPApiListener() {
            @Override
            public void success(Object result) {
              showLoading(false);
              Message msg = new Message();
              msg.Text = getString(R.string.loginflow_verification_email_sent);
              msg.Color = 1;
              msg.Type = 1;
              MessageUtility.getInstance().ShowSlidingMessage(msg);
            }

            @Override
            public void failure(final String message) {
              getHandler().post(new Runnable() {
                @Override
                public void run() {
                  showLoading(false);
                  // A message containing "existing_user" means the address is already verified.
                  if(message.contains("existing_user")){
                    showErrorMessage(getString(R.string.loginflow_already_verified));
                  }else {
                    showErrorMessage(getString(R.string.error_occurred));
                  }
                }
              });
            }
          });
        }
      }
    });
    }

  @Override
  public void update(final String action, final Object... data) {
    super.update(action, data);
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        try {
          // On success, the saved email login is cleared and the user info is stored before
          // MoreInfoActivity opens.
          if (action.equals("DPLoggedInNotification")) {
            DPPreferences.getInstance(VerificationEmailActivity.this).setEmailLogin(null);
            DPPreferences.getInstance(VerificationEmailActivity.this).StoreUserInfo(MSUser.getInstance());
            goToMoreInfo();
          } else if (action.equals("DPLoggedInErrorNotification")) {
            DPPreferences.getInstance(VerificationEmailActivity.this).getEmailLoginParams();
            showErrorMessage(getString(R.string.error_occurred));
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
    // Login notifications sent while the screen is paused are not received, since the observers
    // are removed in onPause.
    MSSubscription.getInstance().addObserver("DPLoggedInNotification", this);
    MSSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MSSubscription.getInstance().removeObserver("DPLoggedInNotification", this);
    MSSubscription.getInstance().removeObserver("DPLoggedInErrorNotification", this);
  }

  private void goToMoreInfo(){
    Intent intent = new Intent(this, MoreInfoActivity.class);
    startActivity(intent);
  }

  }
