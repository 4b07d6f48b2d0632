package unnamed;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import com.zendeza.game.fps.engine.GameMIDlet;

import org.microemu.app.Headless;

/**
 * Runs a MIDlet in MicroEmulator without a window, as the README starts it, and waits for what the
 * game's own threads do. Each test class runs in a JVM of its own.
 */
public final class Emulator {
    public static final String GAME = "com.zendeza.game.fps.microcs.MicroCsMIDlet";

    public static void start(final String midlet) {
        Thread thread = new Thread() {
            public void run() {
                Headless.main(new String[] {"--appclassloader", "system", midlet});
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /** The game up to its menu, started once a JVM. */
    public static GameScreen startGame() {
        if (GameMIDlet.getInstance() == null) {
            start(GAME);
        }
        waitFor("the menu", new Callable<Boolean>() {
            public Boolean call() {
                GameMIDlet midlet = GameMIDlet.getInstance();
                return midlet != null && midlet.display != null && midlet.display.getCurrent() instanceof GameScreen;
            }
        });
        return GameScreen.getInstance();
    }

    /** From the menu to the play phase of a single-player match; sniper picks the sniper rifle. */
    public static Player2 playSinglePlayer(boolean sniper) {
        GameScreen menu = startGame();
        if (sniper) {
            press(menu, Canvas.RIGHT);
        }
        press(menu, Canvas.DOWN);
        press(menu, Canvas.DOWN);
        press(menu, Canvas.FIRE);
        waitForPhase(2);
        return ActorManager.getInstance().player;
    }

    public static void press(GameScreen screen, int gameAction) {
        screen.keyPressed(screen.getKeyCode(gameAction));
    }

    public static void waitForPhase(final int phase) {
        waitFor("phase " + phase, new Callable<Boolean>() {
            public Boolean call() {
                return GameLoop.getInstance().phase == phase && GameCanvas2.getInstance() != null;
            }
        });
    }

    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call().booleanValue()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The game at its menu, its level loaded and the player spawned, as the loader leaves them. */
    public static Player2 spawnPlayerInLevel() throws java.io.IOException {
        startGame();
        SceneManager.getInstance().getWorld();
        Player2 player = (Player2) ActorManager.getInstance().spawn(1, "Player", 0, 1);
        player.update();
        player.spawn();
        return player;
    }

    /** A bot as the loader and the round's start leave it. */
    public static Unit spawnBot(int id) {
        Unit bot = (Unit) ActorManager.getInstance().spawn(id, "Bot", 1, 2);
        bot.update();
        bot.spawn();
        bot.active = true;
        return bot;
    }

    /** Turns the player to face a point on the ground plane. */
    public static void face(Player2 player, float[] target) {
        float[] p = player.getPosition();
        float heading = (float) Math.toDegrees(Math.atan2(p[0] - target[0], p[2] - target[2]));
        player.turnLeft(heading - player.heading);
    }
}
