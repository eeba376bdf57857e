/*
 * Renders one onboarding page: a picture, a header, a description, a row of page-indicator dots
 * and a skip button. newInstance stores the page index and mode type in the fragment's arguments,
 * and onCreateView reads them back, binds the views and calls setTabNumber. setTabNumber
 * highlights the current dot and picks text and image from three parallel tables indexed by
 * [type][page]. The skip button opens the same mode screen the host activity opens after its last
 * page, then finishes the host.
 */
package content.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.NewSoloActivity;
import content.challenge.LobbyActivity;
import content.livegame.LiveSearchActivity;

import wordsearch.SoundUtils;
import wordsearch.Statics;

public class OnboardingFragment extends Fragment {
    private int onboardingType;
    private int pageNumber;
    private View view;
    protected ImageView image;
    protected TextView header;
    protected TextView description;
    protected Button skip, next;
    protected View[] roundedViews;

    /**
     * Rows are types 0, 1 and 2. Row 0 has five pages, while rows 1 and 2 have six, each opening
     * with a mode-specific page followed by the five duel pages. The page index must stay below
     * the row length or setTabNumber throws.
     */
    private int headers[][] =
            {{R.string.onboarding_duel_header_1, R.string.onboarding_duel_header_2, R.string.onboarding_duel_header_3, R.string.onboarding_duel_header_4,
            R.string.onboarding_duel_header_5},

            {R.string.onboarding_live_header_1, R.string.onboarding_duel_header_1, R.string.onboarding_duel_header_2, R.string.onboarding_duel_header_3,
                    R.string.onboarding_duel_header_4, R.string.onboarding_duel_header_5},
            {R.string.onboarding_challenge_header_1, R.string.onboarding_duel_header_1, R.string.onboarding_duel_header_2, R.string.onboarding_duel_header_3,
                    R.string.onboarding_duel_header_4, R.string.onboarding_duel_header_5}};

    /**
     * Same shape and order as headers, so the same [type][page] pair picks matching text.
     */
    private int descriptions[][]=
            {{R.string.onboarding_duel_desc_1, R.string.onboarding_duel_desc_2, R.string.onboarding_duel_desc_3, R.string.onboarding_duel_desc_4,
            R.string.onboarding_duel_desc_5},

             {R.string.onboarding_live_desc_1, R.string.onboarding_duel_desc_1, R.string.onboarding_duel_desc_2, R.string.onboarding_duel_desc_3,
             R.string.onboarding_duel_desc_4, R.string.onboarding_duel_desc_5},
             {R.string.onboarding_challenge_desc_1, R.string.onboarding_duel_desc_1, R.string.onboarding_duel_desc_2, R.string.onboarding_duel_desc_3,
             R.string.onboarding_duel_desc_4, R.string.onboarding_duel_desc_5}};

    /**
     * Parallel to headers: types 1 and 2 lead with their own icon, then reuse the five duel
     * images.
     */
    private int imageRscs[][] =
            {{R.drawable.howtoplay_img1, R.drawable.howtoplay_img2, R.drawable.howtoplay_img3, R.drawable.howtoplay_img4,
            R.drawable.howtoplay_img5},

                    {R.drawable.howtoplay_liveicon, R.drawable.howtoplay_img1, R.drawable.howtoplay_img2, R.drawable.howtoplay_img3,
                    R.drawable.howtoplay_img4, R.drawable.howtoplay_img5},

                    {R.drawable.howtoplay_ch_icon, R.drawable.howtoplay_img1, R.drawable.howtoplay_img2, R.drawable.howtoplay_img3,
                    R.drawable.howtoplay_img4, R.drawable.howtoplay_img5}};

    /**
     * Page and type are kept in the arguments Bundle rather than only in fields, so they survive
     * when the framework recreates the fragment through the empty constructor.
     */
    public static OnboardingFragment newInstance(int page, int type) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putInt("index", page);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor required for the framework to re-instantiate the fragment; all
     * state comes from getArguments().
     */
    public OnboardingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure during binding, such as a missing argument bundle or too few indicator
        // children, is printed, and whatever the view field holds is still returned, possibly
        // without text or a skip listener.
        try{
            Bundle bundle = getArguments();
            pageNumber = bundle.getInt("index", 0);
            // No default is given here, unlike for index, so a missing type reads as 0.
            onboardingType = bundle.getInt("type");
            view = inflater.inflate(R.layout.activity_onboarding_2, container, false);
            ViewGroup rvContainer = (ViewGroup) view.findViewById(R.id.roundedViewsContainer);

            // One indicator per page, taken in order from the container's first children. The
            // container must hold at least that many children, or getChildAt returns null and the
            // dot update in setTabNumber throws.
            roundedViews = new View[Statics.GetOnboardingTabCount(onboardingType)];
            for (int i = 0; i < roundedViews.length; i++){
                roundedViews[i] = rvContainer.getChildAt(i);
            }
            image = (ImageView) view.findViewById(R.id.imageCenter);
            header = (TextView) view.findViewById(R.id.header);
            description = (TextView) view.findViewById(R.id.description);
            skip = (Button) view.findViewById(R.id.skipBtn);
            next = (Button) view.findViewById(R.id.nextBtn);

            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundUtils.getInstance(v.getContext()).Play(24);
                    // No seen flag is written here, because the host activity already wrote it in
                    // onCreate.
                    switch(onboardingType){
                        case 0:
                            Intent soloIntent = new Intent(OnboardingFragment.this.getActivity(), NewSoloActivity.class);
                            OnboardingFragment.this.startActivity(soloIntent);
                            break;
                        case 1:
                            Intent intent = new Intent(OnboardingFragment.this.getActivity(), LiveSearchActivity.class);
                            OnboardingFragment.this.startActivity(intent);
                            break;
                        case 2:
                            Intent challengeIntent = new Intent(OnboardingFragment.this.getActivity(), LobbyActivity.class);
                            challengeIntent.putExtra("MODE", "lobby");
                            OnboardingFragment.this.startActivity(challengeIntent);
                            break;
                    }
                    // Finishing the host removes the onboarding screen, so back from the started
                    // mode does not return to it.
                    OnboardingFragment.this.getActivity().finish();
                }
            });
            setTabNumber(pageNumber, onboardingType);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Example with type 1 on page 2: dot 2 gets the extra-soft background and every other dot the
     * soft one, and the page shows howtoplay_img2, onboarding_duel_header_2 and
     * onboarding_duel_desc_2, because each row is shifted one place by its mode-specific first
     * page.
     */
    protected void setTabNumber(int pageNumber, int onboardingType){
        for (int i = 0; i < Statics.GetOnboardingTabCount(onboardingType); i++){
            if (i == pageNumber){
                roundedViews[pageNumber].setBackgroundResource(R.drawable.rounded_grey_extra_soft);
            }else{
                roundedViews[i].setBackgroundResource(R.drawable.rounded_grey_soft);
            }
        }

        image.setImageResource(imageRscs[onboardingType][pageNumber]);
        this.header.setText(getString(headers[onboardingType][pageNumber]));
        this.description.setText(getString(descriptions[onboardingType][pageNumber]));
    }

}
