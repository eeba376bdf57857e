/*
 * Checks automatch from the games screen. The player's request waits as an Automatch row until a
 * second player asks for the same difficulty over its own connection. The server then pairs them,
 * and the request's row gives way to a match row of the same id in the player's my-turn list.
 */
package game;

import static org.junit.Assert.assertEquals;
import static game.DuelSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.Automatch;
import DataModel.MatchHeader;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Turn-based duels: a random opponent (automatch). */
@RunWith(RobolectricTestRunner.class)
public class DuelAutomatchTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aRandomOpponentIsFoundWhenASecondPlayerAsks() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Gus");
        myId(host);

        // Duel → Random → the difficulty popup's Play: the request waits in the list
        view(host, games, R.id.mediumBtn).performClick();
        // Waits for the difficulty popup, which holds the Play button.
        assertTrue(host.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.playBtn) != null, 10000));
        popup().getContentView().findViewById(R.id.playBtn).performClick();
        assertTrue(host.waitFor(() -> listed(games, item -> item instanceof Automatch), 20000));
        // The waiting request's id; the server's match notice and the new match row must both
        // carry it.
        String id = Statics.MyMatchesViewModel.MyAutoMatches.get(0).Id;

        // a second player asks for the same difficulty: a match, first turn to the one who waited
        SecondPlayer hal = new SecondPlayer("Hal");
        hal.send("automatch", new JSONObject().put("difficulty", "medium").put("language", "EN"));
        JSONObject match = (JSONObject) hal.await("DPAutomatchMatchedNotification");
        assertEquals(id, match.getString("id"));
        assertTrue(host.waitFor(() -> shows(popup(), "You have been matched with Hal."), 20000));
        // The Automatch row must be gone before the match row is looked for.
        assertTrue(host.waitFor(() -> !listed(games, item -> item instanceof Automatch), 20000));
        assertTrue(host.waitFor(() -> listed(games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id)), 20000));
        // The player who waited moves first, so the match is in ActiveMatchesMyTurn.
        assertTrue(Statics.MyMatchesViewModel.ActiveMatchesMyTurn.stream().anyMatch(m -> m.Id.equals(id)));
        hal.close();
    }
}
