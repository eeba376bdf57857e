/*
 * An Android profile-settings screen where the signed-in player edits name, about text, gender,
 * country and avatar, then sends the changes. onCreate wires the views and calls initialize, which
 * fills every field from Statics.MyProfileViewModel. The save button sends WSApi.updateProfile
 * only when a field differs from the stored account, then uploads the avatar if a cropped photo is
 * pending. onActivityResult takes the country selector's result and chains a picked photo (request
 * 9) into the crop screen (request 8). Notifications reach update, which re-runs initialize or
 * refreshFbButton on the handler.
 */
package content.settings;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.CountryItem;
import DataModel.MSUser;
import DataModel.Message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import content.CountrySelectorActivity;
import content.login.JoinTheCommunityActivity;
import content.login.LoginUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import observer.MSSubscription;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class SettingsProfileViewController extends Layout {

    /**
     * Request code matched in onActivityResult for the country selector; it is distinct from 8 and
     * 9, which the photo crop flow uses.
     */
    private final int COUNTRY_SELECTED = 1;
    private RelativeLayout lytProfile;
    private ImageView uploadImage;
    private EditText editName;
    private EditText editAbout;
    private TextView txtCountry;
    private Spinner spinnerGender;
    /**
     * One index serves both the spinner position and the genders list, so R.array.gender must list
     * entries in the same order as genders.
     */
    private int selectedGenderIndex;
    private ArrayList<String> genders=new ArrayList<>(Arrays.asList("male","female","not_known"));
    /**
     * Null means no country; saving and comparing both use "" as the code in that case.
     */
    private CountryItem selectedCountry;
    /**
     * Set true in onActivityResult when a crop result arrives; the save button uploads the avatar
     * only while it is true.
     */
    private boolean cropped;

    private TextView fbBtn;
    private TextView saveButton;
    private Uri SelectedImageUri;
    private Bitmap selectedImage;
    /**
     * Handed to the Facebook login setup in refreshFbButton and fed every activity result, so a
     * Facebook login started here can complete.
     */
    CallbackManager callbackManager;

    private Button btnJoinCommunity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_profile);

        hideSpinButton();
        setTopTitle(getString(R.string.settings_profile));

        uploadImage = (ImageView) findViewById(R.id.uploadImage);
        fbBtn = (TextView) findViewById(R.id.SettingSignFbBtn);
        editName = (EditText) findViewById(R.id.edit_name);
        editAbout = (EditText) findViewById(R.id.edit_about);
        saveButton = (TextView) findViewById(R.id.saveButton);

        txtCountry = (TextView) findViewById(R.id.txt_country);

        btnJoinCommunity = (Button) findViewById(R.id.btnJoinCommunity);

        lytProfile = (RelativeLayout) findViewById(R.id.lyt_profile_picture);

        editAbout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable sequence) {
               String text=editAbout.getText().toString();
                // This only warns and does not trim the field. It fires again on every edit while
                // the text stays at 255 characters or more.
                if(text.length() >= 255){
                    Message msg = new Message();
                    msg.Text = getString(R.string.about_max_limit_error);
                    msg.Color = 0;
                    msg.Type = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(msg);
                }
            }

        });

        lytProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEvent(R.string.event_setting_profile_image_selected);

                SoundUtils.getInstance(v.getContext()).Play(24);

                Intent i = new Intent(SettingsProfileViewController.this, SelectAvatarViewController.class);
                i.putExtra("FROM", "edit");
                startActivity(i);
            }
        });


        // Must be created before refreshFbButton, which passes it to FacebookCustomLoginManager.
        callbackManager = CallbackManager.Factory.create();
        refreshFbButton();

        LinearLayout countryLayout = (LinearLayout) findViewById(R.id.lyt_country);
        countryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View adapterView) {

                SoundUtils.getInstance(adapterView.getContext()).Play(24);
                Intent i = new Intent(SettingsProfileViewController.this, CountrySelectorActivity.class);
                // Started for a result so onActivityResult can read the chosen country's CODE and
                // NAME extras.
                startActivityForResult(i, COUNTRY_SELECTED);

            }
        });
        spinnerGender = (Spinner) findViewById(R.id.spinner_gender);
        // Spinner positions from this array map to genders by index when saving.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.gender, R.layout.login_spinner_item);
        adapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        spinnerGender.setAdapter(adapter);
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Also runs after initialize calls setSelection, so the index stays in step with
                // the spinner.
                if(i!=selectedGenderIndex){
                    selectedGenderIndex = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent and no sound plays when the profile or its user name is absent.
                if (Statics.MyProfileViewModel == null || Statics.MyProfileViewModel.mAccount == null || Statics.MyProfileViewModel.mAccount.UserName == null) {
                    return;
                }

                SoundUtils.getInstance(view.getContext()).Play(24);

                // If all four fields match the account, no profile request is sent, but the avatar
                // upload below still runs. Example: name "Ann" unchanged, about unchanged, spinner
                // index 1 giving "female" equal to Gender, same country code, so updateProfile is
                // skipped. The comparison uses untrimmed text, so "Ann " counts as a change and
                // sends "Ann".
                if (Statics.MyProfileViewModel.mAccount.UserName.equals(editName.getText().toString()) &&
                        Statics.MyProfileViewModel.mAccount.About.equals(editAbout.getText().toString()) &&
                        genders.get(selectedGenderIndex).equals(Statics.MyProfileViewModel.mAccount.Gender) &&
                        Statics.MyProfileViewModel.mAccount.Country.equals(selectedCountry == null ? "" : selectedCountry.Code)) {


                } else {


                    sendEvent(R.string.event_profile_info_updated);

                    // Arguments go in order name, gender string, country code ("" when none),
                    // about, with text fields trimmed.
                    WSApi.getInstance(getApplicationContext()).updateProfile(editName.getText().toString().trim(), genders.get(selectedGenderIndex), selectedCountry == null ? "" : selectedCountry.Code, editAbout.getText().toString().trim());

                }
                // Runs whether or not the text fields changed.
                if (cropped) uploadImage();

            }
        });
        
        // Runs after the adapter is set, so setSelection has items to select.
        initialize();

        // Both notifications arrive in update.
        MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
        MSSubscription.getInstance().addObserver("DPSettingsChangeError", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initialize() {
        // indexOf returns -1 for a null or unknown gender, which is clamped to 0. Example: Gender
        // "other" gives -1, so the spinner shows position 0, which saves as "male".
        selectedGenderIndex = genders.indexOf(Statics.MyProfileViewModel.mAccount.Gender);
        selectedGenderIndex= selectedGenderIndex >= 0 ? selectedGenderIndex:0;
        spinnerGender.setSelection(selectedGenderIndex);
        // The avatar is drawn only once the profile has loaded; the other fields are filled
        // regardless.
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.ProfileLoaded) {

            Statics.LoadRoundedAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 70L, uploadImage, Statics.MyProfileViewModel.mDPPlayerInfo.Id);

        }

        selectedCountry = Statics.GetCountry(this,Statics.MyProfileViewModel.mAccount.Country);
        txtCountry.setText(selectedCountry == null ? "" : selectedCountry.Name);
        editName.setText(Statics.MyProfileViewModel.mAccount.UserName);

        // An empty stored About leaves the field as it is, so text already typed survives a
        // re-initialize.
        if (Statics.MyProfileViewModel.mAccount.About != null && !Statics.MyProfileViewModel.mAccount.About.isEmpty())
            editAbout.setText(Statics.MyProfileViewModel.mAccount.About);
    }

    private void refreshFbButton() {

        // The Facebook row is shown only for accounts registered neither with Google nor as a
        // guest.
        if (!MSUser.getInstance().IsRegisteredWithGoogle() && !MSUser.getInstance().IsRegisteredAsGuest()) {//FACEBOOK

            // Connected if the user signed up with Facebook or the player info is marked as bound.
            if (MSUser.getInstance().IsRegisteredWithFacebook() || (Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.IsFacebookBinded)) {

                fbBtn.setText(getString(R.string.settings_facebook_connected));

            } else {

                fbBtn.setText(getString(R.string.settings_connect_facebook));
                // Prepares the Facebook login with callbackManager before the click can start it.
                LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager, 0, false);

                ((ViewGroup) fbBtn.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sendEvent(R.string.event_setting_profile_facebook_bind_clicked);

                        SoundUtils.getInstance(v.getContext()).Play(24);

                        // The bind notification is subscribed only on click; update then marks the
                        // player as bound and redraws this button.
                        MSSubscription.getInstance().addObserver("DPFbBindNotification", SettingsProfileViewController.this);

                        LoginManager.getInstance().logInWithReadPermissions(SettingsProfileViewController.this, LoginUtility.getInstance(SettingsProfileViewController.this).PermissionList);
                    }
                });

            }
        }else{
            // For Google accounts the button is hidden and no join listener is set; only guests
            // get the join-community action.
            fbBtn.setVisibility(View.GONE);

            if(MSUser.getInstance().IsRegisteredAsGuest()) {
                btnJoinCommunity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(SettingsProfileViewController.this, JoinTheCommunityActivity.class);
                        startActivity(i);
                    }
                });
            }

        }

    }


    private void uploadImage() {

        // Decoding checks that the cropped file exists and is readable as an image; a null bitmap
        // skips the upload. The file itself, not the bitmap, is sent.
        if (cropped) {
            String path = Environment.getExternalStorageDirectory() + "/" + Statics.CROPPED_PHOTO_NAME;
            File imgFile = new File(path);
            selectedImage = BitmapFactory.decodeFile(path);

            if (selectedImage != null) {

                HTTPApi.getInstance().updateAvatar(MSUser.getInstance().UserId, MSUser.getInstance().SessionKey, imgFile, new HTTPApiListener() {
                    @Override
                    public void success(Object obj) {

                        Statics.log("IMAGE", "loaded");
                        uploadImage.setImageBitmap(selectedImage);

                        // Clears the old avatar from the image loader caches so the new one is
                        // fetched rather than the stale copy.
                        removeProfileImageCache();

                        String path = Environment.getExternalStorageDirectory() + "/" + Statics.CROPPED_PHOTO_NAME;
                        DPPreferences.getInstance(getApplicationContext()).SetProfileImageCache(path);

                        // This screen also observes this notification, so its own update re-runs
                        // initialize.
                        MSSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");

                        Message msg = new Message();
                        msg.Text = getApplication().getString(R.string.settings_profil_updated);
                        msg.Color = 1;
                        msg.Type = 2;
                        MessageUtility.getInstance().ShowSlidingMessage(msg);

                    }

                    @Override
                    public void failure(String message) {
                        // cropped stays true, so the next save tries the upload again.
                        showErrorMessage(getString(R.string.error_occurred));
                    }
                });
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first so a Facebook login result is
        // processed.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if(requestCode == COUNTRY_SELECTED && resultCode == RESULT_OK){

            CountryItem mNewCountry = new CountryItem(data.getStringExtra("CODE"),data.getStringExtra("NAME"));

            // Replaces the country only when the code differs; choosing the same code keeps the
            // current object.
            if(selectedCountry==null || !selectedCountry.Code.equals(mNewCountry.Code)) {
                selectedCountry=mNewCountry;
                txtCountry.setText(selectedCountry != null ? selectedCountry.Name : "");

            }

        }else if (resultCode == RESULT_OK && data != null) {
            // Results other than the country need RESULT_OK and non-null data.
            switch (requestCode)
            {
                // cropped photo is ready
                case 8:
                    // Marks the crop as pending upload; the preview is shown now, but the file is
                    // sent only when Save is pressed.
                    cropped = true;

                    String path = Environment.getExternalStorageDirectory() + "/" + Statics.CROPPED_PHOTO_NAME;
                    selectedImage = BitmapFactory.decodeFile(path);

                    uploadImage.setImageBitmap(selectedImage);
                    break;
                // picked photo, send it to cropping
                case 9:
                    SelectedImageUri = data.getData();
                    Intent photoCropIntent = new Intent(this, CropImageViewController.class);
                    photoCropIntent.setData(SelectedImageUri);
                    // Clears any intent flags so the crop screen starts with default behavior.
                    photoCropIntent.setFlags(0);
                    try {
                        // Request code 8 routes the crop result back to the case above, chaining
                        // pick, then crop, then preview.
                        startActivityForResult(photoCropIntent, 8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void removeProfileImageCache() {

        // The old avatar's URL is the cache key, so nothing is cleared without player info.
        if (Statics.MyProfileViewModel.mDPPlayerInfo != null) {

            String path = Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl;
            File file1 = ImageLoader.getInstance().getDiskCache().get(path);
            if (file1.exists()) {
                file1.delete();
            }
            MemoryCache mMemoryCache = ImageLoader.getInstance().getMemoryCache();
            // Universal Image Loader memory keys add a size suffix to the URL, so every key
            // containing it is removed to drop all cached sizes.
            for (String s : mMemoryCache.keys()) {
                if (s.contains(path)) {
                    mMemoryCache.remove(s);
                }

            }

        }

    }

    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);

        // Posted to the handler so view changes run on its thread, not on whichever thread sent
        // the notification.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught and printed so a failing notification does not end the
                // activity.
                try {

                    if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        initialize();
                    } else if (action.equals("DPSettingsChangeError")) {

                    } else if (action.equals("DPFbBindNotification")) {

                        // Marks the player as bound before redrawing, so refreshFbButton shows the
                        // connected text.
                        if (Statics.MyProfileViewModel.mDPPlayerInfo != null) {
                            Statics.MyProfileViewModel.mDPPlayerInfo.IsFacebookBinded = true;
                            refreshFbButton();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
