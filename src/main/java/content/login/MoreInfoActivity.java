/*
 * Collects gender and country after email sign-up. Next sends them, together with the already
 * loaded profile name, through updateProfile and opens avatar selection with FROM set to "email".
 * The country defaults to the device locale and can be changed through CountrySelectorActivity's
 * result. Gender comes from a spinner that defaults to the last entry. The Facebook path works as
 * a chain: a tap subscribes to DPFbBindNotification, that notification triggers a profile fetch
 * watched through DPMyProfileViewModelChangedNotification, and the profile change leads to the
 * matches screen.
 */
package content.login;

import Api.WSApi;

import DataModel.CountryItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import content.CountrySelectorActivity;
import content.settings.SelectAvatarViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class MoreInfoActivity extends Layout {

    private Button facebookBtn, nextBtn;
    /**
     * Receives the Facebook SDK's activity results, which are forwarded in onActivityResult before
     * the country check.
     */
    CallbackManager callbackManager;

    private Spinner spinnerGender;
    private int selectedGenderIndex;
    private TextView txtCountry;

    /**
     * Request code for the country picker, so its result can be told apart in onActivityResult.
     */
    private final int COUNTRY_SELECTED = 1;

    private CountryItem selectedCountry;

    /**
     * The spinner position is used directly as an index into this list, so its order must match
     * the entries of R.array.gender.
     */
    private ArrayList<String> genders = new ArrayList<String>(Arrays.asList("male","female","not_known"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any registration of this instance for profile changes is cleared at the start. It is
        // added again only after a Facebook bind notification.
        MSSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification",this);
        setContentView(R.layout.activity_login_more_info);
        hideSpinButton();
        setTopTitle(getString(R.string.loginflow_info));

        txtCountry = (TextView) findViewById(R.id.textCountry);
        txtCountry.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MoreInfoActivity.this, CountrySelectorActivity.class);
                startActivityForResult(intent, COUNTRY_SELECTED);
            }
        });

        // The default country is looked up from the device locale's country code, and its name is
        // shown.
        selectedCountry = Statics.GetCountry(this, Locale.getDefault().getCountry());
        txtCountry.setText(selectedCountry.Name);


        spinnerGender = ( Spinner ) findViewById( R.id.spinner_gender );
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.gender, R.layout.login_spinner_item);
        adapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        spinnerGender.setAdapter(adapter);
        // Index 2, "not_known", is the default selection.
        selectedGenderIndex = genders.size()-1;
        spinnerGender.setSelection(selectedGenderIndex);


        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if(position!=selectedGenderIndex){
                    selectedGenderIndex = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        nextBtn = (Button) findViewById(R.id.nextBtn);
        // ProfileLoaded is checked here and again on each tap. A tap sends nothing until the
        // profile has loaded.
        if (Statics.MyProfileViewModel.ProfileLoaded){
            nextBtn.setEnabled(true);
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Statics.MyProfileViewModel.ProfileLoaded) {
                    SoundUtils.getInstance(v.getContext()).Play(24);
                    // The name comes from the loaded profile rather than from this screen. This
                    // screen is not finished, so Back from avatar selection returns here.
                    WSApi.getInstance(getApplicationContext()).updateProfile(Statics.MyProfileViewModel.mDPPlayerInfo.Name, genders.get(selectedGenderIndex), selectedCountry.Code, "");
                    Intent chooseAuthIntent = new Intent(MoreInfoActivity.this, SelectAvatarViewController.class);
                    chooseAuthIntent.putExtra("FROM", "email");
                    startActivity(chooseAuthIntent);
                }
            }
        });

        facebookBtn = (Button)findViewById(R.id.facebookBtn);
        callbackManager = CallbackManager.Factory.create();
        LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager, 1, false);

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.getInstance(v.getContext()).Play(24);
                // The bind observer is added just before login starts, so only binds started from
                // this screen are handled.
                MSSubscription.getInstance().addObserver("DPFbBindNotification", MoreInfoActivity.this);
                LoginManager.getInstance().logInWithReadPermissions(MoreInfoActivity.this, LoginUtility.getInstance(MoreInfoActivity.this).PermissionList);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick keeps the current country.
        if (requestCode == COUNTRY_SELECTED && resultCode == RESULT_OK ){
            CountryItem item = new CountryItem(data.getStringExtra("CODE"), data.getStringExtra("NAME"));

            // The selection is replaced only when none exists or the returned code differs.
            // Picking the same country leaves it unchanged.
            if( (selectedCountry == null) || (selectedCountry != null && item != null && !selectedCountry.Code.equals(item.Code)) ){
                selectedCountry = item;
                txtCountry.setText(selectedCountry != null ? selectedCountry.Name : "" );
            }
        }
    }

    /**
     * Each observer is removed on its first notification, so each step runs once. A bind adds the
     * profile observer and then calls getMyProfile. The profile change it produces sends the user
     * to matches and finishes this screen. Exceptions in these steps are only printed.
     */
    @Override
    public void update(final String action, final Object... data) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    if(action.equals("DPFbBindNotification")){
                        MSSubscription.getInstance().removeObserver("DPFbBindNotification", MoreInfoActivity.this);
                        MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", MoreInfoActivity.this);
                        WSApi.getInstance(MoreInfoActivity.this).getMyProfile();
                    }else if(action.equals("DPMyProfileViewModelChangedNotification")){
                        MSSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification", MoreInfoActivity.this);
                        goToMatchesScreen();
                        finish();
                    }

                }catch(Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }
}
