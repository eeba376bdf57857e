/*
 * Each test makes a guest with the settings helper, which waits for the profile to load and opens
 * SettingsViewController from the games menu. It then changes one group of settings and checks
 * both the screen and the shared state in Statics.MyProfileViewModel or MSUser. Changes that go to
 * the server are awaited by polling, and several tests restart the host and reopen the settings to
 * see the kept values shown again. The open helper clicks a row and waits for the screen it should
 * start. The last test uses a SecondPlayer connection to make a follow notice arrive.
 */
package content.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import DataModel.MSUser;
import content.AnnouncementActivity;
import content.CountrySelectorActivity;
import content.GamesActivity;
import content.NewSoloActivity;
import content.onboarding.OnboardingActivity;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.DPPreferences;
import wordsearch.Statics;

/** The settings of a signed-in player: privacy, sound, snooze, profile with country, avatar, onboarding pages, and the Notices badge. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void uninstall() {
        host.close();
        DPPreferences.getInstance(null).clearAllData();
    }

    @Test
    public void privacyChoicesAndInvitationLimitsAreKeptByTheServerAndShownAgainAfterARestart() {
        Activity settings = settings("Ibis");
        // a minimum of 500 is sent, and the maximum then offers only 500 and up
        Spinner min = settings.findViewById(R.id.spinner_min), max = settings.findViewById(R.id.spinner_max);
        // Position 3 of the minimum spinner gives 500, as the wait on MinInvitationAmount shows;
        // the test waits for the value rather than assuming it.
        min.setSelection(3);
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mSettings.MinInvitationAmount == 500, 30000));
        // With 500 as the minimum, the maximum spinner holds 8 entries; with no minimum it holds
        // 10, as the profile test checks.
        assertEquals(8, max.getAdapter().getCount());
        Activity privacy = open(settings, R.id.privacyEditLyt, SettingsPrivacyViewController.class);
        CheckBox chat = privacy.findViewById(R.id.btnChatWith), priv = privacy.findViewById(R.id.btnPrivateProfile);
        // a new player's chat is on: turned off, it stays off
        assertTrue(chat.isChecked());
        // Chat turned off is stored as ChatConfig 0, and the private box sets IsPrivate; both
        // clicks are awaited together.
        chat.performClick();
        priv.performClick();
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mSettings.ChatConfig == 0 && Statics.MyProfileViewModel.mSettings.IsPrivate, 30000));

        host.restart();
        Activity games = host.runUntil(GamesActivity.class, 60000);
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded, 60000));
        shadowOf(games).clickMenuItem(R.id.action_settings);
        settings = host.runUntil(SettingsViewController.class, 30000);
        // After the restart the settings are shown again from the kept values: the minimum reads
        // "500" and both privacy boxes keep their new state.
        assertEquals("500", ((Spinner) settings.findViewById(R.id.spinner_min)).getSelectedItem().toString());
        privacy = open(settings, R.id.privacyEditLyt, SettingsPrivacyViewController.class);
        assertFalse(((CheckBox) privacy.findViewById(R.id.btnChatWith)).isChecked());
        assertTrue(((CheckBox) privacy.findViewById(R.id.btnPrivateProfile)).isChecked());
    }

    @Test
    public void soundIsKeptOnTheDeviceAndSnoozeIsSetAndLifted() {
        Activity settings = settings("Jay");
        ((CheckBox) settings.findViewById(R.id.btnSoundEffects)).performClick();
        // The sound switch sets MuteGame at once with no wait, and after the restart the box is
        // still unchecked.
        assertTrue(MSUser.getInstance().Settings.MuteGame);

        Spinner snooze = settings.findViewById(R.id.spinner_snooze);
        // Choosing position 1 snoozes: the spinner is hidden and a text starting "Notifications
        // snoozed until" takes its place. Clicking that text lifts the snooze and swaps the two
        // views back.
        snooze.setSelection(1);
        TextView snoozed = settings.findViewById(R.id.txt_snoozed);
        assertTrue(host.waitFor(() -> snoozed.getVisibility() == View.VISIBLE, 30000));
        assertTrue(snoozed.getText().toString().startsWith("Notifications snoozed until"));
        assertEquals(View.GONE, snooze.getVisibility());
        snoozed.performClick();
        assertTrue(host.waitFor(() -> snooze.getVisibility() == View.VISIBLE, 30000));
        assertEquals(View.GONE, snoozed.getVisibility());

        host.restart();
        Activity games = host.runUntil(GamesActivity.class, 60000);
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded, 60000));
        shadowOf(games).clickMenuItem(R.id.action_settings);
        settings = host.runUntil(SettingsViewController.class, 30000);
        assertFalse(((CheckBox) settings.findViewById(R.id.btnSoundEffects)).isChecked());
    }

    @Test
    public void theProfileTakesANewNameAndCountryAndATooShortNameIsRefusedWhileTheSettingsStayWhole() {
        Activity settings = settings("Kite");
        Activity profile = open(settings, R.id.editProfileLyt, SettingsProfileViewController.class);
        ((EditText) profile.findViewById(R.id.edit_name)).setText("Kite Runner");
        profile.findViewById(R.id.lyt_country).performClick();
        Activity countries = host.runUntil(CountrySelectorActivity.class, 30000);
        // The country list is its own activity; choosing Japan returns to the profile, which shows
        // "Japan", while the saved player info holds "JP".
        shadowOf((ListView) countries.findViewById(R.id.listView)).clickFirstItemContainingText("Japan");
        host.runUntil(SettingsProfileViewController.class, 30000);
        assertEquals("Japan", ((TextView) profile.findViewById(R.id.txt_country)).getText().toString());
        profile.findViewById(R.id.saveButton).performClick();
        assertTrue(host.waitFor(() -> "Kite Runner".equals(Statics.MyProfileViewModel.mDPPlayerInfo.Name)
                && "JP".equals(Statics.MyProfileViewModel.mDPPlayerInfo.Country), 30000));

        ((EditText) profile.findViewById(R.id.edit_name)).setText("K");
        // A one-letter name is refused with a popup stating the 2-to-50 rule, and the saved name
        // stays "Kite Runner".
        profile.findViewById(R.id.saveButton).performClick();
        assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && AppHost.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains("The name must have 2 to 50 characters."), 30000));
        // the settings screen behind repainted itself: invitation limits, snooze and the player's name
        Spinner min = settings.findViewById(R.id.spinner_min), max = settings.findViewById(R.id.spinner_max);
        // Behind the popup, the settings screen shows a minimum of not specified, 10 entries in
        // the maximum and the last saved name.
        assertEquals(settings.getString(R.string.settings_not_specified), min.getSelectedItem().toString());
        assertEquals(10, max.getAdapter().getCount());
        assertEquals("Kite Runner", ((TextView) settings.findViewById(R.id.txtUser)).getText().toString());
        assertEquals("Kite Runner", Statics.MyProfileViewModel.mDPPlayerInfo.Name);
    }

    @Test
    public void anAvatarIsChosenAndAPhotoIsCroppedAndUploadedFromTheProfile() throws Exception {
        Activity profile = open(settings("Lark"), R.id.editProfileLyt, SettingsProfileViewController.class);
        Activity avatars = open(profile, R.id.lyt_profile_picture, SelectAvatarViewController.class);
        AdapterView<?> grid = avatars.findViewById(R.id.gridView);
        assertTrue(host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 30000));
        // Position 2 of the grid is picked, and rightBtn confirms it; the profile's avatar URL
        // must then end with the bear image.
        grid.performItemClick(null, 2, 2);
        avatars.findViewById(R.id.rightBtn).performClick();
        assertTrue(host.runUntil(SettingsProfileViewController.class, 30000) instanceof SettingsProfileViewController);
        assertTrue(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl.endsWith("/bear.png"));

        // a photo from the gallery: the device's picker (no screen of this app) returns the photo the player chose
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lark.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 200 by 160 PNG is written to the cache dir so the picker's result has a real file
            // to point at.
            Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity again = open(profile, R.id.lyt_profile_picture, SelectAvatarViewController.class);
        again.findViewById(R.id.avatarLyt).performClick();
        // One step lets the app send its pick request before the result is delivered.
        host.step();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity crop = host.runUntil(CropImageViewController.class, 30000);
        assertTrue(host.started.toString(), crop instanceof CropImageViewController);
        // the player has let the app write to the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cropping leads back to the profile; the server's player record is then read directly,
        // and its avatar_url must lie under /uploads/.
        crop.findViewById(R.id.crop_button).performClick();
        assertTrue(host.runUntil(SettingsProfileViewController.class, 30000) instanceof SettingsProfileViewController);
        String shown = new JSONObject(new String(new URL(System.getProperty("wordsearch.host") + "players/" + MSUser.getInstance().UserId)
                .openStream().readAllBytes(), "UTF-8")).getString("avatar_url");
        assertTrue(shown, shown.contains("/uploads/"));
    }

    @Test
    public void theOnboardingPagesLeadToASoloGame() {
        Activity onboarding = open(settings("Mew"), R.id.hintAndTips, OnboardingActivity.class);
        // The page count comes from the app: one next press per page, with a step after each, must
        // end on NewSoloActivity.
        int pages = Statics.GetOnboardingTabCount(0);
        for (int i = 0; i < pages; i++) {
            AppHost.find(onboarding, R.id.nextBtn, onboarding.getString(R.string.next)).performClick();
            host.step();
        }
        assertTrue(host.started.toString(), host.runUntil(NewSoloActivity.class, 30000) instanceof NewSoloActivity);
    }

    @Test
    public void theNoticesBadgeCountsANewFollowerAndDropsWhenItIsActedOn() throws Exception {
        Activity games = host.startAsGuest("Nene");
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded, 60000));
        TextView badge = games.findViewById(R.id.textViewChatCount);
        // A new guest has no unacted notices, so the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());
        SecondPlayer wren = new SecondPlayer("Wren");
        // The second player follows this player's id and waits until it sees a
        // DPFollowNotification, so the badge is only checked after the notice has gone out.
        wren.send("follow", new JSONObject().put("player_id", MSUser.getInstance().UserId));
        wren.await("DPFollowNotification");
        assertTrue(host.waitFor(() -> badge.getVisibility() == View.VISIBLE, 30000));
        assertEquals("1", badge.getText().toString());
        wren.close();

        View tab = games.findViewById(R.id.tab4);
        // The tab is pressed with a hand-built down and up touch event sharing one uptime.
        long t = android.os.SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        tab.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Activity notices = host.runUntil(AnnouncementActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.texts(notices).contains("Wren follows you."), 30000));
        shadowOf((ListView) notices.findViewById(R.id.listView)).clickFirstItemContainingText("Wren follows you.");
        host.settle(2000);
        // Acting on the notice brings the unacted count to 0 and hides the badge on whichever
        // activity is then on top.
        assertEquals(0, Statics.MyNotificationsViewModel.getunactedAnnouncementCount());
        assertEquals(View.GONE, host.top().findViewById(R.id.textViewChatCount).getVisibility());
    }

    private Activity settings(String nickname) {
        // Waiting for ProfileLoaded before opening the settings means the screen opens on the
        // loaded profile.
        Activity games = host.startAsGuest(nickname);
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded, 60000));
        shadowOf(games).clickMenuItem(R.id.action_settings);
        Activity settings = host.runUntil(SettingsViewController.class, 30000);
        assertTrue(host.started.toString(), settings instanceof SettingsViewController);
        return settings;
    }

    private Activity open(Activity from, int row, Class<? extends Activity> screen) {
        from.findViewById(row).performClick();
        // started is the failure message, so a wrong landing screen shows the route taken.
        Activity next = host.runUntil(screen, 30000);
        assertTrue(host.started.toString(), screen.isInstance(next));
        return next;
    }
}
