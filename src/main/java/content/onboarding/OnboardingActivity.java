/*
 * Shows a swipeable series of how-to-play pages for one of three modes, chosen by the integer
 * "TYPE" extra, then opens that mode's screen: 0 opens NewSoloActivity, 1 opens LiveSearchActivity
 * and 2 opens LobbyActivity. onCreate stores the type in a static field, marks that mode's
 * onboarding as seen, sets a mode-specific background and fills a FragmentAdapter with one
 * OnboardingFragment per page. The static nested adapter reads the same static field for its array
 * size and page count, so the field must be set before the adapter is built. goToNextPage either
 * advances the pager or, on the last page, launches the mode and finishes.
 */
package content.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ccgames.wordsearch.R;

import content.NewSoloActivity;
import content.challenge.LobbyActivity;
import content.livegame.LiveSearchActivity;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class OnboardingActivity extends Layout {
    private ViewPager mViewPager;
    private LinearLayout onboardingLayout;
    private FragmentAdapter mPageAdapter;
    /**
     * Static so the static nested FragmentAdapter can read it; it holds the type most recently
     * loaded by any instance, and is 0 before any onCreate runs.
     */
    private static int onboardingType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        hideSpinButton();

        // getExtras() must be non-null, so the launching intent has to carry the "TYPE" extra;
        // this assignment has to come before the adapter is constructed, because the adapter's
        // array size depends on it.
        onboardingType = getIntent().getExtras().getInt("TYPE");
        onboardingLayout = (LinearLayout) findViewById(R.id.onboarding_layout);

        // The seen flag is written as soon as the screen opens, so leaving through back or skip
        // still counts as seen. A type outside 0 to 2 sets no flag and keeps the layout's own
        // background.
        switch(onboardingType){
            case 0:
                DPPreferences.getInstance(OnboardingActivity.this).set("KEY_DUEL_ONBOARDING_SEEN", 1);
                onboardingLayout.setBackgroundResource(R.drawable.solo_board);
                break;
            case 1:
                onboardingLayout.setBackgroundResource(R.drawable.live_board);
                DPPreferences.getInstance(OnboardingActivity.this).set("KEY_LIVE_ONBOARDING_SEEN", 1);
                break;
            case 2:
                DPPreferences.getInstance(OnboardingActivity.this).set("KEY_CHALLENGE_ONBOARDING_SEEN", 1);
                onboardingLayout.setBackgroundResource(R.drawable.challenge_board);
                break;
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mPageAdapter = new FragmentAdapter(getSupportFragmentManager()); // Allows for a dynamic amount of fragments

        // Page i gets index i, matching the adapter slot it fills; the bound is recomputed on each
        // pass from the same static type.
        for (int i = 0; i < Statics.GetOnboardingTabCount(onboardingType); i++) // Adds each fragment of OnboardingFragment type
        {
            OnboardingFragment fragment = OnboardingFragment.newInstance(i, onboardingType);
            mPageAdapter.addFragment(fragment, i);
        }

        mViewPager.setAdapter(mPageAdapter);
    }

    /**
     * Click handler for the next step. If the tab count is 5, pages 0 to 3 move the pager forward
     * one page, while page 4 writes the seen flag again, starts the mode's activity and finishes
     * this one so back does not return here.
     */
    public void goToNextPage(View v){
        SoundUtils.getInstance(v.getContext()).Play(24);
        int pos = mViewPager.getCurrentItem();
        Statics.log("NEXT", "button worked" + pos);
        if (pos < Statics.GetOnboardingTabCount(onboardingType)-1){
            mViewPager.setCurrentItem(pos+1);
        }else{
            switch (onboardingType){
                case 0:
                    DPPreferences.getInstance(OnboardingActivity.this).set("KEY_DUEL_ONBOARDING_SEEN", 1);
                    Intent soloIntent = new Intent(OnboardingActivity.this, NewSoloActivity.class);
                    OnboardingActivity.this.startActivity(soloIntent);
                    break;
                case 1:
                    DPPreferences.getInstance(OnboardingActivity.this).set("KEY_LIVE_ONBOARDING_SEEN", 1);
                    Intent liveSearchIntent = new Intent(OnboardingActivity.this, LiveSearchActivity.class);
                    OnboardingActivity.this.startActivity(liveSearchIntent);
                    break;
                case 2:
                    DPPreferences.getInstance(OnboardingActivity.this).set("KEY_CHALLENGE_ONBOARDING_SEEN", 1);
                    Intent challengeIntent = new Intent(OnboardingActivity.this, LobbyActivity.class);
                    // The challenge lobby is opened with MODE set to "lobby", the same extra the
                    // fragment's skip button sends.
                    challengeIntent.putExtra("MODE", "lobby");
                    OnboardingActivity.this.startActivity(challengeIntent);
                    break;
            }
            finish();
        }
    }

    /**
     * Serves prebuilt fragments by position and creates none itself, so every slot must be filled
     * through addFragment before the pager asks for it.
     */
    public static class FragmentAdapter extends FragmentStatePagerAdapter {
        // Sized per adapter so that each onboarding type gets its own page count
        private OnboardingFragment[] DATA = new OnboardingFragment[Statics.GetOnboardingTabCount(onboardingType)];

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Read from the static type at call time rather than from DATA.length, so the two must
            // agree for getItem to stay in range.
            return Statics.GetOnboardingTabCount(onboardingType);
        }

        @Override
        public Fragment getItem(int position) {
            return DATA[position];
        }

        public void addFragment(OnboardingFragment fragment, int i) {
            // Indices past the array are dropped without error; each stored fragment triggers a
            // data-set refresh.
            if (i < DATA.length) {
                DATA[i] = fragment;
                notifyDataSetChanged();
            }
        }
    }
}
