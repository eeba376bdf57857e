/*
 * Builds the settings screen that edits the singleton user's image quality, vibration and sound
 * flags, a notification snooze and a pair of minimum and maximum invitation amounts. Local choices
 * go into MSUser.getInstance().Settings and are saved at once through DPPreferences, while snooze
 * and invitation limits are sent through WSApi. Displayed server-side values are read from
 * Statics.MyProfileViewModel by repaint, which onCreate calls last, after every view and listener
 * is wired. The two invitation spinners limit each other by rebuilding the other's adapter from
 * the shared selectedMinId and selectedMaxId fields. Three subscription topics later call update,
 * which refreshes the snooze, the profile header or the whole screen.
 */
package content.settings;

import Api.WSApi;

import DataModel.MSUser;
import DataModel.Message;
import DataModel.SimpleItem;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.About;
import content.WebViewActivity;
import content.friends.InviteFriendsViewController;
import content.onboarding.OnboardingActivity;

import java.util.ArrayList;
import java.util.Arrays;

import observer.MSSubscription;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class SettingsViewController extends Layout
{
    /**
     * Positions in this spinner line up with the qualities list, so position i means quality
     * qualities.get(i).
     */
    Spinner spinnerImageQuality;
    CheckBox btnSoundEffects, btnVibration;
    ImageView avatarImage;
    TextView userName;
    private TextView loginButton;
    ArrayAdapter<SimpleItem> spinnerMAximumAdapter;
    Spinner spinnerSnooze;

    TextView txtSnoozed, txtSnoozeHeader;

    Spinner spinnerMin, spinnerMax;
    /**
     * Holds the full invitation choice list: index 0 is the "not specified" entry with Id 0, then
     * one entry per element of variants, 10 items in all. The min and max spinners show filtered
     * subsets of it.
     */
    SimpleItem[] invitationItems;
    ArrayAdapter<SimpleItem> spinnerAdapter;
    /**
     * The Id values currently stored for the invitation limits, where 0 means not specified. Both
     * adapters and the shared listener read and write them.
     */
    int selectedMinId = 0;
    int selectedMaxId = 0;
    int getSelectedImageQualityIndex = 0;

    /**
     * Each list maps a spinner position to the value stored or sent for it, so its order must
     * match the order of the matching string array resource.
     */
    private ArrayList<Integer> qualities = new ArrayList<>(Arrays.asList(100, 50, 25, 0));
    private ArrayList<Integer> variants = new ArrayList<>(Arrays.asList(100, 200, 500, 1000, 5000, 10000, 50000, 100000, 500000));
    private ArrayList<Integer> snoozes = new ArrayList<>(Arrays.asList(0, 1, 2, 4, 8, 24));
    boolean dontRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        hideSpinButton();
        setTopTitle(getString(R.string.settings));
        spinnerImageQuality = (Spinner) findViewById(R.id.spinner_imagequality);
        txtSnoozed = (TextView) findViewById(R.id.txt_snoozed);
        txtSnoozeHeader = (TextView) findViewById(R.id.txt_snooze_header);
        btnSoundEffects = (CheckBox) findViewById(R.id.btnSoundEffects);
        btnVibration = (CheckBox) findViewById(R.id.btnVibration);
        avatarImage = (ImageView) findViewById(R.id.imageView1);
        userName = (TextView) findViewById(R.id.txtUser);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        // Guest logins see the join text, other logins see logout; the click handler on the logout
        // row branches on the same guest test.
        loginButton.setText(getString(MSUser.getInstance().LoginType.equals("guest") ? R.string.join_the_community : R.string.logout));
        //---------------------------------spinners------------------------------------------
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.image_quality, R.layout.login_spinner_item);
        adapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        spinnerImageQuality.setAdapter(adapter);
        // Turns the stored quality back into a spinner position: a stored 50 gives index 1.
        getSelectedImageQualityIndex = qualities.indexOf(MSUser.getInstance().Settings.FacebookImageQuality);
        spinnerImageQuality.setSelection(getSelectedImageQualityIndex);
        spinnerImageQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Stores the chosen quality and persists the whole user object at once, so the
                // choice survives a restart without further saving.
                MSUser.getInstance().Settings.FacebookImageQuality = qualities.get(i);
                DPPreferences.getInstance(getApplicationContext()).StoreUserInfo(MSUser.getInstance());
                getSelectedImageQualityIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
        spinnerSnooze = (Spinner) findViewById(R.id.spinner_snooze);
        ArrayAdapter adapterSnooze = ArrayAdapter.createFromResource(this, R.array.notification_snooze, R.layout.login_spinner_item);
        adapterSnooze.setDropDownViewResource(R.layout.row_spinner_simple_item);

        spinnerSnooze.setAdapter(adapterSnooze);
        spinnerSnooze.setSelection(0);
        spinnerSnooze.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // the first entry sends nothing
                if(i > 0)
                {
                    // Position maps through snoozes, so picking position 3 sends 4 to setSnooze.
                    int snoozeApi = snoozes.get(i);
                    WSApi.getInstance(getBaseContext()).setSnooze(snoozeApi);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
        // Chooses between the snooze spinner and the "snoozed until" text before the invitation
        // spinners are built.
        setSnooze();
        spinnerMin = (Spinner) findViewById(R.id.spinner_min);
        spinnerMax = (Spinner) findViewById(R.id.spinner_max);
        // One extra slot at the front for the "not specified" entry.
        invitationItems = new SimpleItem[variants.size() + 1];
        invitationItems[0] = new SimpleItem(getString(R.string.settings_not_specified), 0);
        for(int i = 0; i < variants.size(); i++)
            invitationItems[i + 1] = new SimpleItem(MSHelper.formatNumberWithThousandsSeparator(variants.get(i)), variants.get(i));
        // Shared by both invitation spinners; adapterView tells which one fired, and each choice
        // rebuilds the opposite spinner so its range respects the new bound.
        AdapterView.OnItemSelectedListener invitationListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // a repainted spinner selects the stored amount again, which sends nothing
                int id = ((SimpleItem) adapterView.getItemAtPosition(i)).Id;
                if(id == (adapterView == spinnerMin ? selectedMinId : selectedMaxId))
                    return;
                if(adapterView == spinnerMin)
                {
                    selectedMinId = id;
                    setMaxAdapter();
                }
                else
                {
                    selectedMaxId = id;
                    setMinAdapter();
                }
                // Both limits are always sent together, including any that are still 0.
                WSApi.getInstance(getBaseContext()).setInvitationLimits(selectedMinId, selectedMaxId);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        };
        spinnerMin.setOnItemSelectedListener(invitationListener);
        spinnerMax.setOnItemSelectedListener(invitationListener);

        // The checkbox shows the inverse of the stored DisableVibrate flag, and the listener
        // stores the inverse back.
        btnVibration.setChecked(!MSUser.getInstance().Settings.DisableVibrate);
        btnVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                MSUser.getInstance().Settings.DisableVibrate = !b;
                SoundUtils.getInstance(SettingsViewController.this).Play(24);
                DPPreferences.getInstance(getApplicationContext()).StoreUserInfo(MSUser.getInstance());
            }
        });
        // Checked means not muted; the listener writes the inverse into MuteGame.
        btnSoundEffects.setChecked(MSUser.getInstance().Settings.MuteGame ? false : true);
        btnSoundEffects.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                MSUser.getInstance().Settings.MuteGame = !b;
                SoundUtils.getInstance(SettingsViewController.this).Play(24);
                DPPreferences.getInstance(getApplicationContext()).StoreUserInfo(MSUser.getInstance());
            }
        });
        findViewById(R.id.editProfileLyt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingsViewController.this, SettingsProfileViewController.class));
            }
        });
        findViewById(R.id.privacyEditLyt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingsViewController.this, SettingsPrivacyViewController.class));
            }
        });
        findViewById(R.id.howToPlyLyt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingsViewController.this, WebViewActivity.class);
                intent.putExtra("URL", "http://help.puzzleapp.example/faq/faq-ws/index.html");
                intent.putExtra("TITLE", getString(R.string.how_to_play));
                startActivity(intent);
            }
        });
        findViewById(R.id.hintAndTips).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingsViewController.this, OnboardingActivity.class);
                intent.putExtra("TYPE", 0);
                startActivity(intent);
            }
        });
        findViewById(R.id.inviteLyt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingsViewController.this, InviteFriendsViewController.class));
            }
        });
        findViewById(R.id.aboutLyt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingsViewController.this, About.class));
            }
        });
        findViewById(R.id.contactLyt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Message msg = new Message();
                msg.Type = 3;
                msg.Button1Text = getString(R.string.alert_button_send_message);
                msg.Text = getString(R.string.contact_text, "info@puzzleapp.example");
                msg.Header = getString(R.string.contact);
                MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        MessageUtility.getInstance().ClosePopupMessagePane();
                        // Tag "1" marks the popup's first button, the send-message one; any other
                        // button only closes the popup.
                        if(view.getTag().equals("1"))
                        {
                            String subject_contact = getString(R.string.subject_contact);
                            String userInfo_contact = getString(R.string.text_contact);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:info@puzzleapp.example"));
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject_contact);
                            // The body opens with blank lines for the user's own text, then
                            // appends device brand, model, API level and the user id.
                            intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n\n\n" + userInfo_contact + "\n\nDevice: " + Build.BRAND + "  " + Build.MODEL + "\nVersion: 1.0.4\nOS : API " + Build.VERSION.SDK_INT + "\nID: " + MSUser.getInstance().UserId + "\n\n\n");
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        findViewById(R.id.logoutLyt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unregistered and guest users skip the confirmation and go straight to the login
                // flow.
                if(!MSUser.getInstance().IsRegistered() || MSUser.getInstance().LoginType.equals("guest"))
                {
                    login();
                }
                else
                {
                    Message msg = new Message();
                    msg.Type = 3;
                    msg.Text = getString(R.string.alert_desc_logout);
                    msg.Button1Text = getString(R.string.yes_big);
                    msg.Header = getString(R.string.logout);
                    MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if(((String) view.getTag()).equals("1"))
                            {
                                // Data is cleared first, and login is posted to the handler so it
                                // runs after this click returns rather than inside it.
                                LogoutAndClearAllData();
                                getHandler().post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        login();
                                    }
                                });
                            }
                            // Runs for every button, so cancelling also just closes the popup.
                            MessageUtility.getInstance().ClosePopupMessagePane();
                        }
                    });
                }
            }
        });
        // These three topics are the ones update reacts to; registration needs this activity to be
        // an observer, which Layout supplies.
        MSSubscription.getInstance().addObserver("DPProfileViewModelMySettingsChanged", this);
        MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
        MSSubscription.getInstance().addObserver("DPSettingsChangeError", this);
        // Fills the invitation spinners, snooze state and profile header from the current view
        // model.
        repaint();
    }
    /**
     * Does nothing when the view model or its player info is still null, leaving the avatar, name
     * and profile link as laid out; the settings-changed and profile-changed notifications call it
     * again.
     */
    private void setUserInfo()
    {
        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null)
        {
            Statics.LoadRoundedAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 70L, avatarImage, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
            userName.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name);
            findViewById(R.id.profileLinkLyt).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(SettingsViewController.this, SettingsProfileViewController.class));
                }
            });
        }
    }
    /**
     * Rebuilds the minimum spinner so it lists only amounts up to the current maximum. Example:
     * selectedMaxId 1000 and selectedMinId 500 give "not specified", 100, 200, 500, 1000, with
     * position 3 selected.
     */
    private void setMinAdapter()
    {

        ArrayList<SimpleItem> data = new ArrayList<SimpleItem>();
        data.add(invitationItems[0]);
        int selectedPos = 0;
        // A maximum of 0 means no upper bound, so the largest item's Id, 500000, is used and every
        // amount is listed.
        int maxId = selectedMaxId == 0 ? invitationItems[invitationItems.length - 1].Id : selectedMaxId;
        for(int i = 1; i < invitationItems.length; i++)
        {
            if(invitationItems[i].Id <= maxId)
            {
                Statics.log("SPINNER", "MIN " + invitationItems[i].Name);
                data.add(invitationItems[i]);
                if(selectedMinId == invitationItems[i].Id)
                    selectedPos = data.size() - 1;
            }
        }
        spinnerAdapter = new ArrayAdapter<SimpleItem>(this, R.layout.login_spinner_item, data);
        spinnerAdapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        dontRequest = true;
        spinnerMin.setAdapter(spinnerAdapter);
        spinnerMin.setSelection(selectedPos);
    }
    /**
     * Rebuilds the maximum spinner so it lists only amounts at or above the current minimum.
     * Example: selectedMinId 500 lists "not specified", 500, 1000 and up; a stored maximum of 200
     * is not present, so position 0 is selected.
     */
    public void setMaxAdapter()
    {
        ArrayList<SimpleItem> data = new ArrayList<SimpleItem>();
        data.add(invitationItems[0]);
        int selectedPos = 0;
        for(int i = 1; i < invitationItems.length; i++)
        {
            // With selectedMinId 0 every Id passes, so all nine amounts are listed.
            if(invitationItems[i].Id >= selectedMinId)
            {
                Statics.log("SPINNER", "MAX " + invitationItems[i].Name);
                data.add(invitationItems[i]);
                if(selectedMaxId == invitationItems[i].Id)
                    selectedPos = data.size() - 1;
            }
        }
        spinnerMAximumAdapter = new ArrayAdapter<SimpleItem>(this, R.layout.login_spinner_item, data);
        spinnerMAximumAdapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        dontRequest = true;
        spinnerMax.setAdapter(spinnerMAximumAdapter);
        spinnerMax.setSelection(selectedPos);
    }
    /**
     * Shows either the snooze spinner with its header or the "snoozed until" text, never both; a
     * snooze counts only while SnoozeUntil is set and still in the future.
     */
    private void setSnooze()
    {
        boolean snoozed = false;
        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mSettings != null && Statics.MyProfileViewModel.mSettings.SnoozeUntil > 0 )
        {
            snoozed = true;
        }
        if(snoozed)
        {
            // SnoozeUntil is in seconds
            if(Statics.MyProfileViewModel.mSettings.SnoozeUntil * 1000L < System.currentTimeMillis()){
                snoozed = false;
            }
        }
        if(snoozed){
            txtSnoozed.setText(String.format(getString(R.string.settings_snooze_until), MSHelper.getSnoozeDate(Statics.MyProfileViewModel.mSettings.SnoozeUntil)));
            txtSnoozed.setVisibility(View.VISIBLE);
            spinnerSnooze.setVisibility(View.GONE);
            txtSnoozeHeader.setVisibility(View.GONE);
            // Resets the hidden spinner to its first entry, which sends nothing, so it starts
            // there when shown again.
            spinnerSnooze.setSelection(0);
            txtSnoozed.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view){
                    // Sends 0 to end the snooze; the view changes only when setSnooze runs again,
                    // such as on the settings-changed notification.
                    WSApi.getInstance(getBaseContext()).setSnooze(0);
                }
            });
        } else {
            txtSnoozed.setVisibility(View.GONE);
            spinnerSnooze.setVisibility(View.VISIBLE);
            txtSnoozeHeader.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Reloads both invitation limits from the view model, falling back to 0 when it or its
     * settings are null. The ids must be set before the adapters are built, because each adapter
     * filters by the other limit and selects its own stored one.
     */
    private void repaint()
    {
        selectedMinId = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mSettings != null ? Statics.MyProfileViewModel.mSettings.MinInvitationAmount : 0;
        selectedMaxId = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mSettings != null ? Statics.MyProfileViewModel.mSettings.MaxInvitationAmount : 0;
        setMinAdapter();
        setMaxAdapter();
        setSnooze();
        setUserInfo();
    }

    @Override
    public void update(final String action, final Object ... data)
    {
        // The base handling runs on the calling thread; the view work below is posted to the
        // handler from getHandler.
        super.update(action, data);
        getHandler().post(new Runnable(){
            @Override
            public void run(){
                try
                {
                    if(action.equals("DPProfileViewModelMySettingsChanged"))
                    {
                        // A settings change can move the snooze time and the profile data, so both
                        // are refreshed but the invitation spinners keep their current choice.
                        setSnooze();
                        setUserInfo();
                    }
                    else if(action.equals("DPSettingsChangeError"))
                        repaint();
                    else if(action.equals("DPMyProfileViewModelChangedNotification"))
                    {
                        setUserInfo();
                    }
                }
                catch(Exception ex)
                {
                    // Any exception while updating the views is printed and swallowed, so one
                    // failed refresh does not stop later notifications.
                    ex.printStackTrace();
                }
            }
        });
    }
}
