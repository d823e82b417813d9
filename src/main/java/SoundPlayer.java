import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Slots of MMAPI players. Media exceptions are caught, so a machine with no sound line still
 * runs every screen; an empty slot is simply silent.
 */
public final class SoundPlayer {

    private Player[] players = new Player[0];

    /**
     * Makes count empty slots.
     */
    public void open(byte count) {
        players = new Player[count];
    }

    /**
     * Creates the slot's player from a MIDI resource.
     */
    public void load(String path, byte slot) {
        try {
            players[slot] = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
        } catch (IOException e) {
        } catch (MediaException e) {
        }
    }

    public void start(byte slot) {
        try {
            if (players[slot] != null) {
                players[slot].start();
            }
        } catch (MediaException e) {
        }
    }

    /**
     * MMAPI leaves a started player as it is here; MicroEmulator's player would step back to
     * PREFETCHED, so a started one is not passed on.
     */
    public void prefetch(byte slot) {
        try {
            if (players[slot] != null && players[slot].getState() != Player.STARTED) {
                players[slot].prefetch();
            }
        } catch (MediaException e) {
        }
    }

    /**
     * Stops and closes the slot's player, so the slot can be loaded again.
     */
    public void reset(byte slot) {
        close(slot);
    }

    /**
     * Stops and closes the slot's player. An empty or closed slot is left as it is.
     */
    public void close(byte slot) {
        Player player = players[slot];
        players[slot] = null;

        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }

            player.close();
        }
    }

    /**
     * 2 while the slot's player is started, 0 otherwise.
     */
    public int getStatus(byte slot) {
        if (players[slot] != null && players[slot].getState() == Player.STARTED) {
            return 2;
        }

        return 0;
    }
}
