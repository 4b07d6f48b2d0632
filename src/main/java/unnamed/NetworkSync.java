/*
 * Runs one blocking exchange with the server over the current ServerSession's data streams. It
 * sends a ping and reads a reply, sends the game countdown, then sends a position record, and
 * reads commands until the end marker. An I/O failure disconnects and clears the shared session.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NetworkSync {
    private static NetworkSync instance;

    private NetworkSync() {
    }

    public static NetworkSync getInstance() {
        if (instance == null)
            instance = new NetworkSync();
        return instance;
    }

    /**
     * Does nothing without an open session. The message order is fixed: ping 10001 and one reply,
     * then 10002 with the countdown, then 10003 with three floats.
     */
    public static void syncWithServer() {
        if (ServerSession.getInstance() == null || ServerSession.getInstance().closed)
            return;

        DataInputStream in = ServerSession.getInstance().input;
        DataOutputStream out = ServerSession.getInstance().output;
        int cmd = 0;
        try {
            // Send ping
            out.writeInt(10001);
            out.flush();
            // The reply's value is not checked; the call blocks until it arrives.
            cmd = in.readInt();

            // Send the countdown
            out.writeInt(10002);
            out.writeInt(GameLoop.getInstance().countdown.remaining);
            out.flush();

            // Get player and enemy
            Player2 player = ActorManager.getInstance().player;
            Entity enemy = ActorManager.getInstance().opponent;
            float[] playerPos = player.getPosition();

            // Send position: player x/z, enemy height
            out.writeInt(10003);
            out.writeFloat(playerPos[0]);
            // The middle float is the opponent's height, placed between the player's x and z.
            out.writeFloat(enemy.getPosition()[1]);
            out.writeFloat(playerPos[2]);
            out.flush();

            boolean done = false;
            // Reads until 20099. A 20003 carries three floats, read and dropped to keep the stream
            // aligned; any other code is consumed as a bare int.
            while (! done) {
                cmd = in.readInt();
                switch (cmd) {
                    case 20003:
                        in.readFloat();
                        in.readFloat();
                        in.readFloat();
                        break;
                    case 20099:
                        done = true;
                }
            }
        } catch (IOException e) {
            ServerSession session = ServerSession.getInstance();
            session.disconnect();
            ServerSession.clearInstance();
        }
    }
}
