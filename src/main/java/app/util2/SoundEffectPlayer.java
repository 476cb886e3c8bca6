/*
 * Each call goes through the singleton, created on first use. The first play while sounds are
 * allowed builds the SoundPool, queues a load of every id in SOUNDS and maps each raw id to its
 * pool id. release frees the pool and empties the map, and the next play rebuilds both. The
 * context comes from Application.getInstance, so callers pass none.
 */
package app.util2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;

/**
 * Short game sounds (click, correct, wrong, success, victory, defeat), played only while
 * Application.gameSoundsAllowed is on. The sounds are loaded on first use and freed by release.
 */
public class SoundEffectPlayer {

    /**
     * Only the ids listed here are loaded; play with any other id finds 0 in the map.
     */
    private static final int[] SOUNDS = {R.raw.sound_click, R.raw.sound_correct, R.raw.sound_wrong,
            R.raw.sound_success, R.raw.sound_victory, R.raw.sound_defeat};

    private static SoundEffectPlayer instance;

    private SoundPool soundPool;
    // raw resource id -> SoundPool sound id
    private final SparseIntArray soundIds = new SparseIntArray();

    public static SoundEffectPlayer getInstance() {
        if (instance == null) {
            instance = new SoundEffectPlayer();
        }
        return instance;
    }

    public static void playClick() {
        getInstance().play(R.raw.sound_click);
    }

    public static void playCorrect() {
        getInstance().play(R.raw.sound_correct);
    }

    public static void playWrong() {
        getInstance().play(R.raw.sound_wrong);
    }

    public static void playSuccess() {
        getInstance().play(R.raw.sound_success);
    }

    public static void playVictory() {
        getInstance().play(R.raw.sound_victory);
    }

    public static void playDefeat() {
        getInstance().play(R.raw.sound_defeat);
    }

    public void play(int soundRes) {
        Context context = Application.getInstance();
        // With sounds off, the pool is not built at all, so nothing loads until sounds are
        // allowed.
        if (!Application.gameSoundsAllowed || context == null) {
            return;
        }
        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // At most four sounds play at once; a fifth overlapping one makes SoundPool stop an
            // existing stream.
            soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
            for (int sound : SOUNDS) {
                soundIds.put(sound, soundPool.load(context, sound, 1));
            }
        }
        // A sound still loading is skipped.
        soundPool.play(soundIds.get(soundRes), 1f, 1f, 1, 0, 1f);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // The map is cleared as well, so no pool id from the freed pool is used after a rebuild.
        soundIds.clear();
    }
}
