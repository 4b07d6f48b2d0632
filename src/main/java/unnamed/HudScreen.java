package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The joining phone's side of the exchange that NetworkSync runs on the host once a frame: it
 * answers the ping, takes the host's countdown and position, and sends its own position.
 */
public final class HudScreen {
    private static HudScreen instance;

    private HudScreen() {
    }

    public static HudScreen show() {
        if (instance == null) {
            instance = new HudScreen();
        }
        return instance;
    }

    /**
     * A broken link ends the game.
     */
    public static void update() {
        ClientLink link = BluetoothScanner.getInstance().connection;
        DataInputStream in = link.input;
        DataOutputStream out = link.output;
        try {
            in.readInt(); // 10001
            link.sendAck();
            in.readInt(); // 10002
            // A countdown that rises has ended on the host between two frames: this frame
            // reads it as 0, so the phases change in step.
            CountdownTask countdown = GameLoop.getInstance().countdown;
            int remaining = in.readInt();
            countdown.remaining = remaining > countdown.remaining ? 0 : remaining;
            in.readInt(); // 10003
            float[] host = {in.readFloat(), in.readFloat(), in.readFloat()};
            float[] center = ActorManager.getInstance().opponent.getBounds().center;
            center[0] = host[0];
            center[2] = host[2];

            float[] position = ActorManager.getInstance().player.getPosition();
            out.writeInt(20003);
            out.writeFloat(position[0]);
            out.writeFloat(position[1]);
            out.writeFloat(position[2]);
            out.writeInt(20099);
            out.flush();
        } catch (IOException e) {
            link.handleDisconnect();
            GameLoop.getInstance().stop();
        }
    }
}
