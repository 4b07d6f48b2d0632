package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.m3g.World;

/**
 * Drives the bots of a single-player game: once a frame while a round runs, each living active bot
 * takes its AI turn and its animation moves on a frame.
 */
public final class SceneRenderer {
    private static SceneRenderer instance;
    private AiBehavior behavior;
    private boolean running;

    private SceneRenderer() {
    }

    public static SceneRenderer getInstance() {
        if (instance == null) {
            instance = new SceneRenderer();
        }
        return instance;
    }

    /**
     * Loading: the AI for the bots of this world.
     */
    public static void attach(World world) {
        getInstance().behavior = new AiBehavior();
    }

    /**
     * A round starts in the world.
     */
    public final void render(World world) {
        running = true;
    }

    public final void update() {
        if (!running) {
            return;
        }
        Player2 player = ActorManager.getInstance().player;
        Hashtable entities = ActorManager.getInstance().entities;
        Enumeration e = entities.elements();
        while (e.hasMoreElements()) {
            GameUnit unit = (GameUnit) e.nextElement();
            if (unit != player && unit.active && ((Combatant) unit).alive) {
                behavior.updateAgent((Combatant) unit);
                ((Combatant) unit).advanceFrame();
            }
        }
    }

    public final void stop() {
        running = false;
    }

    public static void resume() {
        instance = null;
    }
}
