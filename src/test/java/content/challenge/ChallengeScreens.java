/*
 * Test helpers that drive and read the challenge screens through an AppHost. toLobby walks from
 * the games screen through the onboarding pages to the LobbyActivity. room and persons read a
 * room's row in the lobby, and rows reads the rankings list. category reads the first challenge
 * waiting on the player's turn from Statics, and drag sends one touch gesture across the board.
 * Each helper reads the app's views or Statics as they stand when it is called.
 */
package content.challenge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import java.util.ArrayList;
import java.util.List;

import GameEngine.domain.WSSGridPosition;
import content.onboarding.OnboardingActivity;
import host.AppHost;
import wordsearch.Statics;

/** The challenge screens as a player reaches and reads them, for the challenge tests. */
final class ChallengeScreens {

    /** Games screen → Challenge → the challenge onboarding pages → the lobby. */
    static Activity toLobby(AppHost host, Activity games) {
        // The challenge button may not be there yet when the games screen opens, so the test waits
        // up to 30 s; on timeout the message lists the screen's texts.
        assertTrue(AppHost.texts(games).toString(), host.waitFor(() -> AppHost.find(games, R.id.gameBtn, games.getString(R.string.challenge)) != null, 30000));
        AppHost.find(games, R.id.gameBtn, games.getString(R.string.challenge)).performClick();
        Activity top = host.runUntil(OnboardingActivity.class, 30000);
        // Each tap on next moves to the following onboarding page. After settling, the top
        // activity is read again, and the loop ends once it is no longer an onboarding page.
        while (top instanceof OnboardingActivity) {
            top.findViewById(R.id.nextBtn).performClick();
            host.settle(1500);
            top = host.top();
        }
        assertTrue(String.valueOf(top), top instanceof LobbyActivity);
        return top;
    }

    /** The lobby row of a room, found by its name. */
    static View room(Activity lobby, String name) {
        View text = AppHost.find(lobby, R.id.smallText, name);
        // The name's text sits two levels inside the row, so its grandparent is the row view; the
        // result is null when no row with that name is shown.
        return text == null ? null : (View) text.getParent().getParent();
    }

    /** The player icons filled in a room's row (-1 before the row shows). */
    static int persons(View room) {
        if (room == null)
            return -1;
        // Only icons whose drawable was made from challenge_person are counted: with 3 icons of
        // which 2 show that drawable, the result is 2.
        ViewGroup heads = room.findViewById(R.id.linearLayout1);
        int n = 0;
        for (int i = 0; i < heads.getChildCount(); i++)
            if (shadowOf(((ImageView) heads.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.challenge_person)
                n++;
        return n;
    }

    static String category() {
        // Reads entry 0 of ChallengesMyTurn, so it needs at least one challenge waiting on the
        // player's turn.
        return wordsearch.MSHelper.getCategoryName(Statics.MyMatchesViewModel.ChallengesMyTurn.get(0).Challenge.CategoryId);
    }

    /** The players' names in the rankings, top first. */
    static List<String> rows(Activity rankings) {
        List<String> names = new ArrayList<>();
        ListView list = rankings.findViewById(R.id.listView1);
        // Only the rows the list has laid out are read, and rows without a textValue view are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textValue);
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    /** A player's drag on the board from one letter to another. */
    static void drag(Activity game, WSSGridPosition from, WSSGridPosition to) {
        View board = game.findViewById(R.id.boosterMarks);
        int rows = Statics.gameManager.viewModel.chars().rowsCount(), cols = Statics.gameManager.viewModel.chars().columnsCount();
        // A cell's size is the board's size divided by the grid's column and row counts. On a
        // 300-wide board with 10 columns a cell is 30 wide, so column 2's centre is at (2 + 0.5) ×
        // 30 = 75.
        float w = board.getWidth() / (float) cols, h = board.getHeight() / (float) rows;
        long t = SystemClock.uptimeMillis();
        // Down on the first letter's centre, a move to the last letter's centre 50 ms later, and
        // up there at 100 ms. All three share the same down time, so the view reads them as one
        // gesture.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (from.column + 0.5f) * w, (from.row + 0.5f) * h, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (to.column + 0.5f) * w, (to.row + 0.5f) * h, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, (to.column + 0.5f) * w, (to.row + 0.5f) * h, 0));
    }
}
