// Stands in for Google Play Games' achievements API: every unlock reports "unlocked".
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Achievements {

    public interface UpdateAchievementResult {
        Status getStatus();
    }

    public Achievements() {
    }

    /**
     * Id and client are ignored; Google Play Games fails an unknown id instead.
     */
    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED);
            }
        });
    }
}
