/*
 * Loads the app's sounds into a SoundPool for SoundUtils, off the UI thread. The pool is handed to
 * SoundUtils.instance as soon as that exists, since SoundUtils' player thread waits for it; then
 * every sound index the app plays gets its sample, SoundList is filled and Loaded is set. Indices
 * that nothing plays hold 0, which SoundPool.play ignores.
 */
package wordsearch;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.ccgames.wordsearch.R;

import java.util.ArrayList;
import java.util.List;

public class LoadSoundsInBackground extends AsyncTask<Void, Void, Void> {

    /**
     * Raw resource per sound index, 0 where no sound is played. 7/8 popup close/open, 17/22
     * countdown, 24/25 buttons, 27-34 spin, 35 reward, 36 chat message, 37-44 word found in an
     * instant game, 46/47 word right/wrong, 48/49 won/lost, 50 record.
     */
    private static final int[] SOUNDS = {
            0, 0, 0, 0, 0, 0, 0, R.raw.tone_click, R.raw.tone_click, 0,
            0, 0, 0, 0, 0, 0, 0, R.raw.tone_tick, 0, 0,
            0, 0, R.raw.tone_tick, 0, R.raw.tone_click, R.raw.tone_click, 0, R.raw.tone_tick, R.raw.tone_tick, R.raw.tone_tick,
            R.raw.tone_click, R.raw.tone_click, R.raw.tone_tick, R.raw.tone_ok, R.raw.tone_win, R.raw.tone_win, R.raw.tone_ok, R.raw.tone_ok, R.raw.tone_ok, R.raw.tone_ok,
            R.raw.tone_ok, R.raw.tone_ok, R.raw.tone_ok, R.raw.tone_ok, R.raw.tone_ok, 0, R.raw.tone_ok, R.raw.tone_fail, R.raw.tone_win, R.raw.tone_fail,
            R.raw.tone_win
    };

    private final Context context;

    public LoadSoundsInBackground(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        // This task starts inside the SoundUtils constructor, before SoundUtils.instance is set.
        while (SoundUtils.instance == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
        }
        SoundUtils sounds = SoundUtils.instance;
        sounds.CurrentSoundPool = pool;

        List<Integer> soundList = new ArrayList<>();
        try {
            // A sample is loaded once and shared by every index that uses the same file.
            List<Integer> loadedResources = new ArrayList<>();
            List<Integer> loadedIds = new ArrayList<>();
            for (int resource : SOUNDS) {
                int id = 0;
                if (resource != 0) {
                    int at = loadedResources.indexOf(resource);
                    if (at < 0) {
                        id = pool.load(context, resource, 1);
                        loadedResources.add(resource);
                        loadedIds.add(id);
                    } else {
                        id = loadedIds.get(at);
                    }
                }
                soundList.add(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sounds.SoundList = soundList;
        sounds.Loaded = true;
        return null;
    }
}
