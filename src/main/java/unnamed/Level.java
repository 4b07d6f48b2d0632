package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A level's data, read from a text resource: 1 if its rounds are timed (0 if not), then x y z of
 * each spawn point, the player's first and the joining player's second.
 */
public final class Level {
    public float[] spawnPoints;
    public boolean timed;

    public Level(String name) {
        Vector tokens = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream(name);
            StringBuffer token = new StringBuffer();
            for (int c = in.read(); ; c = in.read()) {
                if (c > ' ') {
                    token.append((char) c);
                    continue;
                }
                if (token.length() > 0) {
                    tokens.addElement(token.toString());
                    token.setLength(0);
                }
                if (c == -1) {
                    break;
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        timed = "1".equals(tokens.elementAt(0));
        spawnPoints = new float[tokens.size() - 1];
        for (int i = 0; i < spawnPoints.length; i++) {
            spawnPoints[i] = Float.parseFloat((String) tokens.elementAt(i + 1));
        }
    }
}
