/*
 * Opens the How to Play and About screens the way a user would, by clicking their rows on the
 * settings screen, then checks what each screen shows. openFromSettings asserts which activity the
 * click started and builds that activity from the very intent the click produced, so any extras
 * the settings screen set reach it.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import content.settings.SettingsViewController;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AboutAndWebViewTest {

    /**
     * Starts the servers once for the class, before any test builds an activity that talks to
     * them.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Taps the row of the settings screen and opens the screen it starts, as the host does. */
    private static Activity openFromSettings(int row, Class<? extends Activity> screen) {
        Activity settings = Robolectric.buildActivity(SettingsViewController.class).setup().get();
        settings.findViewById(row).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the started intent rather than a fresh one keeps its extras, such as the
        // URL that the web view check compares against.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void howToPlayShowsItsTitleAndLoadsItsPage() {
        Activity page = openFromSettings(R.id.howToPlyLyt, WebViewActivity.class);
        assertTrue(AppHost.texts(page).toString(), AppHost.texts(page).contains("How to Play"));
        WebView web = page.findViewById(R.id.webView);
        // The URL extra passed from settings must be the last address the shadow web view was
        // asked to load.
        assertEquals(page.getIntent().getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheAppNameAndTheManifestVersion() {
        Activity about = openFromSettings(R.id.aboutLyt, About.class);
        assertTrue(AppHost.texts(about).toString(), AppHost.texts(about).contains("Word Search"));
        // The version is expected as the name followed by the code in parentheses.
        assertTrue(AppHost.texts(about).toString(), AppHost.texts(about).contains("1.0.4 (5)"));
    }
}
