/*
 * Minimal activity that inflates the onboarding layout and hides the action bar, with no pager or
 * page logic of its own.
 */
package content.onboarding;

import android.os.Bundle;

import com.ccgames.wordsearch.R;

import wordsearch.Layout;

public class OnboardingBaseActivity extends Layout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        getActionBar().hide();
    }

}
