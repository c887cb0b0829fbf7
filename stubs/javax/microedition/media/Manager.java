/*
 * Stand-in for the phone's JSR-135 media player (javax.microedition.media.Manager and the Player it
 * makes), used by the tests and the start command in place of MicroEmulator's own, which never
 * reports STARTED, hands out no VolumeControl and decodes no MP3. It reads the media and goes
 * through the player states, but plays no sound. It never goes into the MIDlet's jar.
 */
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

public final class Manager {
    public static Player createPlayer(InputStream stream, String type) {
        // A null stream is accepted here, unlike JSR-135, which throws IllegalArgumentException.
        return new StubPlayer(stream, type);
    }
}

/**
 * A player that is its own VolumeControl. States follow JSR-135: UNREALIZED, REALIZED, PREFETCHED,
 * STARTED, and CLOSED, after which it can't be used.
 */
final class StubPlayer implements Player, VolumeControl {
    private InputStream stream;
    private String contentType;
    private int state = UNREALIZED;
    /** -1 until setLevel is called. */
    private int level = -1;
    private boolean muted;

    StubPlayer(InputStream stream, String contentType) {
        this.stream = stream;
        this.contentType = contentType;
    }

    /** Reads the whole stream; a stream with nothing to read, as for a missing file, fails. */
    public void realize() throws MediaException {
        checkNotClosed();

        if (state != UNREALIZED) {
            return;
        }

        int mediaLength = 0;

        try {
            while (stream.read() != -1) {
                mediaLength++;
            }

            stream.close();
        } catch (Exception e) {
        }

        if (mediaLength == 0) {
            throw new MediaException("no media to read");
        }

        state = REALIZED;
    }

    public void prefetch() throws MediaException {
        realize();

        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() {
        checkNotClosed();

        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    /** A started player is stopped first; a prefetched one goes back to REALIZED. */
    public void deallocate() {
        stop();

        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public Control getControl(String type) {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException();
        }

        return type.equals("VolumeControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { getControl("VolumeControl") };
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    public int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return contentType;
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are ignored, so no END_OF_MEDIA or other event is ever sent, unlike a real player.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
