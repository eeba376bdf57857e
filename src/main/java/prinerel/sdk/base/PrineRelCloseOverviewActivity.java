// Started after a full-screen ad of a network that leaves its own screen behind (AppLovin) was dismissed: it closes at once, bringing the app's screen back to the front.
package prinerel.sdk.base;

import android.app.Activity;
import android.os.Bundle;

public class PrineRelCloseOverviewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
