/*
 * Tells the user that an account was found for MSUser's RegisterEmail, formatted into the
 * loginflow_found_account string, under a welcome title with the spin button hidden. Its single
 * button plays a sound and opens LoginWithAccessCode.
 */
package content.login;

import DataModel.MSUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.Layout;
import wordsearch.SoundUtils;

public class LoginExistingUserActivity extends Layout {
	private Button loginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_existing_user);
		hideSpinButton();
		setTopTitle(getString(R.string.welcome));

		TextView text = (TextView)findViewById(R.id.textViewEmail);
		text.setText(getString(R.string.loginflow_found_account, MSUser.getInstance().RegisterEmail));
		loginBtn = (Button)findViewById(R.id.loginBtn);

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtils.getInstance(v.getContext()).Play(24);
				Intent intent = new Intent(LoginExistingUserActivity.this, LoginWithAccessCode.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}





}
