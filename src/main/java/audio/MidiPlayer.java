/*
 * Wraps a single MMAPI Player for MIDI resources. load realizes a new player from a class-path
 * resource, and setLoops, play and stop act on it only while one exists. Every call catches its
 * exceptions and prints them instead of passing them on.
 */
package audio;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource at a time through the MIDP media API. Errors are printed and swallowed,
 * so a handset without sound keeps running silently.
 */
public class MidiPlayer {

    private Player player;

    /**
     * Replaces the current track with the MIDI file at the resource path.
     */
    public void load(String path) {
        try {
            // The previous player is closed before the new one is made, so only one player exists
            // at a time.
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the field is cleared. setLoops, play and stop then do nothing and
            // isPlaying returns false until a later load succeeds.
            player = null;
        }
    }

    /**
     * -1 loops forever.
     */
    public void setLoops(int count) {
        try {
            if (player != null) {
                player.setLoopCount(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        // Only the STARTED state counts, so a realized or stopped player reports false.
        return player != null && player.getState() == Player.STARTED;
    }
}
