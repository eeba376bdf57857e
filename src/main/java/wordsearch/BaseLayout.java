/*
 * Base activity for screens: it provides a Handler, an empty observer callback for subclasses to
 * override, navigation to the games list and a sliding error message.
 */
package wordsearch;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import content.GamesActivity;

import observer.MSObserver;

public   class BaseLayout extends FragmentActivity implements MSObserver {

	private Handler handler;
	public BaseLayout() {
		// Handler() binds to the looper of the thread that builds the activity, which is the main
		// thread.
		handler = new Handler();
	}
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void update(String action, Object... params) {

	}

	public void goToMatchesScreen(){

		final Intent intent = new Intent(this, GamesActivity.class);
		// If GamesActivity is already in the task, the activities above it are finished rather
		// than a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);

	}

	public  void showErrorMessage(String Message) {
		DataModel.Message sMessage = new DataModel.Message();
		sMessage.Text = Message;
		sMessage.Color = 0;
		sMessage.Type = 2;
		MessageUtility.getInstance().ShowSlidingMessage(sMessage);
	}


}
