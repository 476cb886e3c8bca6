package app.util2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.brain.puzzle.battle.R;

/**
 * Background music: one looping track, shared by all screens.
 */
public class MusicPlayer {

    private static MediaPlayer mediaPlayer;

    public static void start(Context context) {
        if (mediaPlayer == null) {
            // create returns null when the track cannot be opened; then there is no music.
            mediaPlayer = MediaPlayer.create(context, R.raw.music_background);
            if (mediaPlayer == null) {
                Log.w("MusicPlayer", "background music unavailable");
                return;
            }
            mediaPlayer.setLooping(true);
        }
        mediaPlayer.start();
    }

    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
