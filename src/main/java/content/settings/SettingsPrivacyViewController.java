/*
 * Shows three privacy checkboxes (private profile, discoverable, allow chat) filled from
 * Statics.MyProfileViewModel.mSettings. A user toggle logs an event, plays a sound and sends the
 * new value through WSApi. On a DPSettingsChangeError notification, repaint resets the boxes to
 * the stored settings, and mRepainting keeps those programmatic changes from being sent back to
 * the server.
 */
package content.settings;

import Api.WSApi;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ccgames.wordsearch.R;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class SettingsPrivacyViewController extends Layout {

    CheckBox btnPrivateProfile;
    CheckBox btnDiscoverable;
    CheckBox btnChatWith;
    /**
     * True only inside repaint; every listener returns early while it is set.
     */
    boolean mRepainting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_privacy);

        hideSpinButton();
        setTopTitle(getString(R.string.settings_privacy));

        btnPrivateProfile = (CheckBox) findViewById(R.id.btnPrivateProfile);
        // Checked before the listener is attached, so the first fill sends nothing.
        btnPrivateProfile.setChecked(Statics.MyProfileViewModel.mSettings.IsPrivate);

        btnPrivateProfile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mRepainting) return;
                sendEvent(isChecked ? R.string.event_profile_set_as_private : R.string.event_profile_set_as_public);
                SoundUtils.getInstance(SettingsPrivacyViewController.this).Play(24);

                WSApi.getInstance(getApplicationContext()).setPrivateStatus(isChecked);
            }
        });

        btnDiscoverable = (CheckBox) findViewById(R.id.btnDiscoverable);
        // Discoverable is the inverse of IsHidden: a hidden profile shows unchecked.
        btnDiscoverable.setChecked(!Statics.MyProfileViewModel.mSettings.IsHidden);

        btnDiscoverable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mRepainting) return;
                sendEvent(isChecked ? R.string.event_profile_set_as_discoverable : R.string.event_profile_set_as_hidden);
                SoundUtils.getInstance(SettingsPrivacyViewController.this).Play(24);

                // Negated back, so checking the box sends hidden = false.
                WSApi.getInstance(getApplicationContext()).setHiddenStatus(!isChecked);
            }
        });

        btnChatWith = (CheckBox) findViewById(R.id.btnChatWith);
        // Any positive ChatConfig counts as enabled; toggling sends only 1 or 0.
        btnChatWith.setChecked(Statics.MyProfileViewModel.mSettings.ChatConfig > 0);

        btnChatWith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mRepainting) return;
                sendEvent(isChecked ? R.string.event_chatting_enabled : R.string.event_chatting_disabled);
                SoundUtils.getInstance(SettingsPrivacyViewController.this).Play(24);

                WSApi.getInstance(getApplicationContext()).setChatConfig(isChecked ? 1 : 0);
            }
        });

        // Both notifications are handled in update on the handler's thread.
        MSSubscription.getInstance().addObserver("DPProfileViewModelPrivacySettingChanged", this);
        MSSubscription.getInstance().addObserver("DPSettingsChangeError", this);
    }

    /**
     * setChecked fires the change listeners, so the flag must be set first; without it, reverting
     * would resend the old values to the server.
     */
    private void repaint() {
        mRepainting = true;
        btnPrivateProfile.setChecked(Statics.MyProfileViewModel.mSettings.IsPrivate);
        btnDiscoverable.setChecked(!Statics.MyProfileViewModel.mSettings.IsHidden);
        btnChatWith.setChecked(Statics.MyProfileViewModel.mSettings.ChatConfig > 0);
        mRepainting = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);
        getHandler().post(new Runnable() {
            public void run() {
                try {
                    // Success needs no UI work because the checkbox already shows the value the
                    // user chose.
                    if (action.equals("DPProfileViewModelPrivacySettingChanged")) {

                    } else if (action.equals("DPSettingsChangeError")) {
                        // revert the switches to the stored settings
                        repaint();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
