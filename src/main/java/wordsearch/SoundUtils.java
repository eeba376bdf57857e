/*
 * Plays sounds through a process-wide singleton. Play appends a sound index to a queue. A
 * background thread started by the constructor drains the queue through CurrentSoundPool, then
 * clears it and waits on the pool's monitor until Play calls notifyAll. The constructor also
 * starts LoadSoundsInBackground.
 */
package wordsearch;

import DataModel.MSUser;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class SoundUtils {

    public static SoundUtils instance;
    private static Context context;
    public List<Integer> SoundList;
    public boolean Loaded;
    public SoundPool CurrentSoundPool;
    private ArrayList<Integer> soundsToPlay = new ArrayList<Integer>();
    /**
     * Position in soundsToPlay of the next entry to play. It is reset to 0 together with clearing
     * the list.
     */
    private int index = 0;

    /**
     * Constructor.
     */
    public SoundUtils() {

        Thread soundThread = new Thread( new Runnable() {

            public void run() {

                while (true) {

                    try {

                        while (true) {
                            int sound;
                            // Only the read is locked, so Play can keep appending while a sound is
                            // being played.
                            synchronized (soundsToPlay) {
                                if (index >= soundsToPlay.size()) {
                                    break;
                                }
                                sound = soundsToPlay.get(index);
                            }
                            CurrentSoundPool.play(SoundList.get(sound), 1.0f, 1.0f, 1, 0, 1.0f);
                            index++;
                        }

                        if (CurrentSoundPool == null) {
                            continue;
                        }
                        // The queue size is rechecked under both locks before waiting. A sound
                        // added after the drain loop is then played rather than lost until the
                        // next notify.
                        synchronized (CurrentSoundPool) {
                            synchronized (soundsToPlay) {
                                if (index < soundsToPlay.size()) {
                                    continue;
                                }
                                index = 0;
                                soundsToPlay.clear();
                            }
                            CurrentSoundPool.wait();
                        }

                    } catch (Exception ex) {
                        // Skips the entry that failed, so the loop does not retry it forever.
                        index++;
                        ex.printStackTrace();

                    }
                }
            }
        });
        soundThread.start();

        // Reads the static context, which getInstance assigns before calling this constructor.
        LoadSoundsInBackground loadSoundsInBackground = new LoadSoundsInBackground(this.context);
        loadSoundsInBackground.executeOnExecutor(ApplicationStart.getExecutor());
    }

    /**
     * Public Singleton Method.
     */
    public static SoundUtils getInstance(Context _context) {

        if (instance == null) {
            // The context is only captured on the first call; later calls return the existing
            // instance and ignore their argument.
            context = _context;
            instance = new SoundUtils();
        }

        return instance;
    }

    /**
     * Plays a Sound. Note: if the Loaded global variable is false, the function won't execute.
     */
    public void Play(int i) {

        if (MSUser.getInstance().Settings == null || !MSUser.getInstance().Settings.MuteGame) {
            // Do Nothing.
        } else {
            return;
        }

        if (Loaded) {
            // Do nothing.
        } else {
            return;
        }

        // Accepts i only when it is below SoundList.size(); i indexes SoundList, which holds the
        // pool's sound IDs.
        if (SoundList.size() >= i + 1) {
            // Do nothing.
        } else {
            return;
        }

        // Locks the pool first and the list second, in the same order as the playback thread, then
        // wakes that thread.
        synchronized (CurrentSoundPool) {
            synchronized (soundsToPlay) {
                soundsToPlay.add(i);
            }
            CurrentSoundPool.notifyAll();
        }
    }

    /**
     * Vibrates the phone for 100 ms, but only if the Settings allow it.
     */
    public void Vibrate() {

        if (MSUser.getInstance().Settings == null || !MSUser.getInstance().Settings.DisableVibrate) {

            // Do Nothing.

        } else {
            return;
        }

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};

        // A repeat index of -1 plays the pattern once: zero delay, then vibrate.
        v.vibrate(pattern, -1);
    }
}
