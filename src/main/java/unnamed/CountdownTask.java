package unnamed;

import java.util.TimerTask;

/**
 * Counts whole seconds down to 0 when scheduled once a second.
 */
public final class CountdownTask extends TimerTask {
    public int remaining;

    public CountdownTask(int seconds) {
        remaining = seconds;
    }

    public final void run() {
        if (remaining > 0) {
            remaining--;
        }
    }
}
