/*
 * An about screen on the shared Layout base that hides the spin button, sets its title, and fills
 * two text views, one from the app name resource and one from the package manager plus
 * Statics.GetAppVersion.
 */
package content;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.Layout;
import wordsearch.Statics;

/**
 * Shows the app's name and its version name and code, for example "1.0.4 (5)".
 */
public class About extends Layout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        hideSpinButton();
        setTopTitle(getString(R.string.about));

        ((TextView) findViewById(R.id.textViewAppName)).setText(getString(R.string.app_name));

        // If the package lookup throws, the name stays empty rather than null, so the text still
        // builds and shows only " (" plus the Statics value plus ")".
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.textViewVersion)).setText(versionName + " (" + Statics.GetAppVersion(this) + ")");
    }
}
