/*
 * Joins host and client code over a loopback Link pair in one JVM and checks the integer codes
 * each side writes. These include the client's hello with its name, the start and loaded messages,
 * and the per-frame countdown and position updates ended by 20099. It also checks what each side
 * does when the link is lost or cannot open, including the menu progress shown. Some tests read
 * one end's raw stream to check the exact order of a message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * This JVM is the joining phone; the test speaks for the host with the host's own classes, in the
 * order its menu and loader use them.
 */
public class NetworkTest {

    @Test
    public void theHostAndTheJoiningPhoneShakeHandsPlayInStepAndPartOnAQuit() throws Exception {
        Emulator.startGame();
        GameLoop.getInstance().mode = 2;
        final Player2 player = (Player2) ActorManager.getInstance().spawn(1, "Joiner", 0, 1);
        Link[] link = Link.pair();

        // The session id is set only while ServerSession is created and is cleared before the
        // client starts, so the later wait proves the client got 77 from the host.
        SceneManager.getInstance().sessionId = 77;
        ServerSession session = ServerSession.create(link[0]);
        session.activate();
        SceneManager.getInstance().sessionId = 0;
        ClientLink client = new ClientLink(link[1]);
        BluetoothScanner.getInstance().connection = client;
        client.start();
        // The client's first message is the code 1001 followed by its player name.
        assertEquals(1001, session.input.readInt());
        assertEquals("Joiner", session.input.readUTF());
        Emulator.waitFor("the session id", new Callable<Boolean>() {
            public Boolean call() {
                return SceneManager.getInstance().sessionId == 77;
            }
        });

        session.sendStartGame();
        assertEquals("the client has loaded", 1002, session.input.readInt());
        assertEquals(3, ActorManager.getInstance().opponent.getCategory());
        session.sendStartPlay();
        Emulator.waitForPhase(1);

        // After the player's camera moves, one sync carries its x and z to the opponent entity.
        player.camera.translate(5, 0, 5);
        NetworkSync.syncWithServer();
        float[] host = player.getPosition();
        float[] remote = ActorManager.getInstance().opponent.getPosition();
        assertEquals(host[0], remote[0], 0);
        assertEquals(host[2], remote[2], 0);

        // Stopping the loop makes a sync end the client's game. A further sync then finds the link
        // gone, closes the session and clears the host's instance.
        GameLoop.getInstance().stop();
        NetworkSync.syncWithServer();
        Emulator.waitFor("the client's end of the game", new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas2.getInstance() == null;
            }
        });
        NetworkSync.syncWithServer();
        assertNull("the host closes a lost session", ServerSession.getInstance());
        assertTrue(session.closed);
    }

    @Test
    public void theHostSkipsTheClientsPositionAndAnyOtherCodeUntil20099() throws Exception {
        Player2 player = Emulator.spawnPlayerInLevel();
        ActorManager.getInstance().spawn(2, "Remote", 0, 3).update();
        ActorManager.getInstance().opponent.spawn();
        GameLoop.getInstance().countdown = new CountdownTask(42);
        Link[] link = Link.pair();
        ServerSession.create(link[0]).activate();
        DataInputStream in = link[1].openDataInputStream();
        DataOutputStream out = link[1].openDataOutputStream();
        // The host opens with 9002 and one more int that is not checked here.
        assertEquals(9002, in.readInt());
        in.readInt();

        // The client's frame is 1002, then 20003 with three floats, then an unknown code 555, then
        // 20099 and a value left for the next frame. The first float equals the end code only as a
        // float, so it must not end the frame.
        out.writeInt(1002);
        out.writeInt(20003);
        out.writeFloat(20099);
        out.writeFloat(1);
        out.writeFloat(2);
        out.writeInt(555);
        out.writeInt(20099);
        out.writeInt(4242);
        out.flush();
        NetworkSync.syncWithServer();

        float[] position = player.getPosition();
        // In reply the host sends 10001, then 10002 with the countdown's 42, then 10003 and a
        // position. Its x and z are the player's and its y is the opponent's.
        assertEquals(10001, in.readInt());
        assertEquals(10002, in.readInt());
        assertEquals(42, in.readInt());
        assertEquals(10003, in.readInt());
        assertEquals(position[0], in.readFloat(), 0);
        assertEquals(ActorManager.getInstance().opponent.getPosition()[1], in.readFloat(), 0);
        assertEquals(position[2], in.readFloat(), 0);
        assertEquals("what follows 20099 is left for the next frame", 4242, ServerSession.getInstance().input.readInt());
    }

    @Test
    public void theClientReadsACountdownThatRoseAsZeroAndEndsItsGameOnALostLink() throws Exception {
        Emulator.spawnPlayerInLevel();
        ActorManager.getInstance().spawn(2, "Host", 0, 3).update();
        ActorManager.getInstance().opponent.spawn();
        GameLoop.getInstance().countdown = new CountdownTask(1);
        Link[] link = Link.pair();
        BluetoothScanner.getInstance().connection = new ClientLink(link[0]);
        DataOutputStream out = link[1].openDataOutputStream();
        DataInputStream in = link[1].openDataInputStream();
        in.readInt();
        in.readUTF();

        out.writeInt(10001);
        out.writeInt(10002);
        // The host reports 120 seconds, more than the client's countdown started with, and after
        // the update the client's remaining time reads 0.
        out.writeInt(120);
        out.writeInt(10003);
        out.writeFloat(1);
        out.writeFloat(2);
        out.writeFloat(3);
        out.flush();
        HudScreen.update();
        assertEquals(0, GameLoop.getInstance().countdown.remaining);
        assertEquals(1002, in.readInt());
        assertEquals(20003, in.readInt());
        in.readFloat();
        in.readFloat();
        in.readFloat();
        assertEquals(20099, in.readInt());

        // Closing the host's end makes the next update set phase 5 and menu progress 25, the same
        // progress a link that fails to open shows.
        link[1].close();
        HudScreen.update();
        assertEquals(5, GameLoop.getInstance().phase);
        assertEquals(25, GameScreen.getInstance().progress);
    }

    @Test
    public void aLinkWhoseStreamsWontOpenShowsTheLossAndSendsNothing() throws Exception {
        Emulator.startGame();
        ActorManager.getInstance().spawn(1, "Joiner", 0, 1);
        Link[] link = Link.pair();
        link[0].close();
        try {
            new ClientLink(link[0]);
            fail();
        } catch (IOException expected) {
        }
        assertEquals(25, GameScreen.getInstance().progress);
    }

    @Test
    public void withoutARadioJoiningShowsTheRefusalAndHostingGivesUpQuietly() {
        Emulator.startGame();
        // With no radio in the emulator, discovery ends by setting menu progress to 14.
        BluetoothScanner.getInstance().startDiscovery();
        Emulator.waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return GameScreen.getInstance().progress == 14;
            }
        });

        BluetoothServer server = BluetoothServer.create();
        server.start();
        // on this thread too, so that the failure has been handled when the game ends
        server.run();
        server.stop();
    }
}
