package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static game.DuelSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ccgames.wordsearch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import DataModel.Automatch;
import DataModel.Invitation;
import DataModel.MatchHeader;
import GameEngine.domain.CGSize;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import content.NewSoloActivity;
import content.ProfileActivity;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Turn-based duels: an automatch request that nobody answers. */
@RunWith(RobolectricTestRunner.class)
public class DuelAutomatchTimeOutTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void anAutomatchRequestNobodyAnswersTimesOut() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Oz");
        myId(host);
        AppHost.game.duels.automatchWaitSeconds = 3;
        try {
            view(host, games, R.id.mediumBtn).performClick();
            assertTrue(host.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.hardButton) != null, 10000));
            popup().getContentView().findViewById(R.id.hardButton).performClick();
            popup().getContentView().findViewById(R.id.playBtn).performClick();
            assertTrue(host.waitFor(() -> listed(games, item -> item instanceof Automatch), 20000));
            assertTrue(host.waitFor(() -> !listed(games, item -> item instanceof Automatch), 20000));
        } finally {
            AppHost.game.duels.automatchWaitSeconds = 300;
        }
    }
}
