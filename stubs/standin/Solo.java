// Stands in for the game's server in solo and bot games: the solo boosters (useBoosterForSoloGameWithType), paid in gems.
package standin;

import standin.GameServer.User;

import static standin.GameServer.json;

class Solo {
	// A solo booster costs what the app shows for it (WSSGameManager.boosterStatusForCurrentState: one gem in solo).
	static final int BOOSTER_PRICE = 1;

	/** Takes the booster's price from the player and answers the booster, or the error when the gems don't suffice. */
	static void useBooster(SocketSide socket, User me, String boosterType) throws Exception {
		if (me.gem < BOOSTER_PRICE) {
			socket.push(me.id, "WSSNextBoosterSoloErrorNotification", null);
			return;
		}
		me.gem -= BOOSTER_PRICE;
		socket.push(me.id, "WSSNextBoosterSoloNotification", json("booster_type", boosterType, "amount", BOOSTER_PRICE));
	}
}
