/*
 * Holds one Random that game logic shares for its random rolls.
 */
package unnamed;

import java.util.Random;

public final class SharedRandom {
    public static Random random = new Random();
}
