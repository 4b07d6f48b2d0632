/*
 * Full-screen M3G canvas that draws each game frame and forwards input. Construction needs
 * ActorManager's player to already have a camera: it makes that camera the world's active one,
 * sets its perspective and puts the canvas on the display. Each paintNextFrame advances the scene
 * and the subsystem for the current GameLoop mode, binds free RoleActors to live enemies, renders
 * the world, then paints the Panel and GameScene overlays onto the same Graphics and flushes once.
 * Key presses and releases go to StateHandler, and the Return command stops the GameLoop.
 */
package unnamed;

import com.zendeza.game.fps.engine.GameMIDlet;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.World;

/**
 *
 * Main game canvas
 */
public final class GameCanvas2 extends GameCanvas implements CommandListener {

    /**
     * Set by the constructor rather than lazily, so getInstance returns null until a canvas is
     * built and again after release.
     */
    private static GameCanvas2 instance;
    private Graphics3D graphics3D;
    private Graphics graphics;
    public boolean zoomed;
    private Command returnCommand;
    /**
     * Counts frames since the last one-second boundary and drops to zero when nextFpsTime passes,
     * so it is a running count within the current second.
     */
    public int fpsCounter = 0;
    public long nextFpsTime;
    /**
     * Zero means no frame has been painted yet; the first paintNextFrame stamps it.
     */
    public long startTime = 0;
    public float frames = 0.0f;

    /**
     * Constructor
     */
    public GameCanvas2() {
        // false leaves key events enabled, so keyPressed and keyReleased receive them.
        super(false);
        graphics3D = Graphics3D.getInstance();
        nextFpsTime = System.currentTimeMillis() + 1000;
        instance = this;

        this.setFullScreenMode(true);
        // taken after the switch to full screen, which replaces the off-screen buffer
        graphics = this.getGraphics();

        this.returnCommand = new Command("Return", Command.CANCEL, 1);
        this.addCommand(this.returnCommand);
        this.setCommandListener(this);

        SceneManager.getInstance().setSize(this.getWidth(), this.getHeight());
        // The player must already exist and have run update, or camera is null here and setZoomed
        // and setActiveCamera fail.
        Player2 runner = ActorManager.getInstance().player;
        Camera camera = runner.camera;
        this.setZoomed(false);
        World world = SceneManager.getInstance().world;
        world.setActiveCamera(camera);

        GameMIDlet midlet = GameMIDlet.getInstance();
        if (midlet.display.getCurrent() != this) {
            midlet.display.setCurrent(this);
        }

    }

    /**
     * @return an instance of this class
     */
    public static GameCanvas2 getInstance() {
        return instance;
    }

    /**
     * Any exception in a frame is printed and swallowed, so it does not propagate to the caller.
     */
    public final void paintNextFrame() {
        try {
            frames++;
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            this.drawPlaying3D();
            Panel.getInstance().paint(graphics, this);
            GameScene.getInstance().paint(graphics, this);
            flushGraphics();

            // Once the current second ends, the count restarts and the next boundary is set one
            // second ahead.
            if (nextFpsTime <= System.currentTimeMillis()) {
                fpsCounter = 0;
                nextFpsTime = System.currentTimeMillis() + 1000;
            } else {
                fpsCounter++;
            }

        } catch (Exception ioe) {
            System.out.println("paintNextFrame:" + ioe);
        }
    }

    private void drawPlaying3D() {
        try {
            SceneManager.getInstance().update();
            // Modes other than 0, 1 and 2 run none of these subsystems.
            if (GameLoop.getInstance().mode == 0) {
                SceneRenderer.getInstance().update();
            } else if (GameLoop.getInstance().mode == 1) {
                NetworkSync.getInstance();
                NetworkSync.syncWithServer();
            } else if (GameLoop.getInstance().mode == 2) {
                HudScreen.show();
                HudScreen.update();
            }
            // resetAll runs before bindVisibleEntities, which claims actors through
            // RoleActor.findFree.
            RoleActor.resetAll();
            bindVisibleEntities();
            Effects.getInstance().updateAll();
            MuzzleFlashManager.getInstance().updateAll();
            // Entity, effect and flash updates all run before rendering so this frame shows them.
            graphics3D.bindTarget(graphics, true, Graphics3D.ANTIALIAS | Graphics3D.DITHER);
            graphics3D.render(SceneManager.getInstance().world);
        } catch (Exception ex) {
            System.out.println("drawPlaying3D error");
            ex.printStackTrace();
        } finally {
            // Runs even when rendering threw, releasing the target and clearing the camera and
            // lights before the next frame.
            graphics3D.releaseTarget();
            graphics3D.setCamera(null, null);
            graphics3D.resetLights();
        }
    }

    /**
     * Category 2 marks units spawned as enemies, and those are cast to Unit. A live active
     * enemy with no free RoleActor stays unbound this frame.
     */
    private static void bindVisibleEntities() {
        Hashtable entities = ActorManager.getInstance().entities;
        Enumeration e = entities.keys();
        while (e.hasMoreElements()) {
            Integer key = (Integer) e.nextElement();
            GameUnit entity = (GameUnit) entities.get(key);
            if (entity.getCategory() == 2) {
                if (entity.active) {
                    Combatant enemy = (Combatant) entity;
                    if (!enemy.alive) {
                        continue;
                    }
                    RoleActor actor = RoleActor.findFree();
                    if (actor == null) {
                        continue;
                    }
                    actor.bindEntity((Unit) enemy);
                }
            }
        }
    }

    public final void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
        // Example: a 240 by 320 screen gives aspect 0.75 and a vertical fov of 80 degrees; zoomed
        // halves it to 40. The near plane is 0.1 and the far plane 300.
        float aspectRatio = (float) this.getWidth() / this.getHeight();
        float fov = 60.0f / aspectRatio;
        Player2 runner = ActorManager.getInstance().player;
        Camera camera = runner.camera;
        if (zoomed) {
            fov = fov / 2.0f;
        }
        camera.setPerspective(fov, aspectRatio, 0.1f, 300.0f);
    }

    /**
     * keyPressed
     */
    public final void keyPressed(int keyCode) {
        // Presses go to handleEvent and releases to handleAction, each with this canvas.
        StateHandler.getInstance().handleEvent(keyCode, this);
    }

    /**
     * keyReleased
     */
    public final void keyReleased(int keyCode) {
        StateHandler.getInstance().handleAction(keyCode, this);
    }

    /**
     * Needs a live instance; afterwards getInstance returns null until a new GameCanvas2 is built.
     */
    public static void release() {
        instance.graphics = null;
        instance.graphics3D = null;
        instance = null;
    }

    /**
     * commandAction
     */
    public final void commandAction(Command c, Displayable d) {
        // Only the Return command reacts: the scene is resumed, sceneId set to 0, then the loop
        // stopped.
        if (c == this.returnCommand) {
            GameScene.getInstance().resume();
            GameScene.getInstance().sceneId = 0;
            GameLoop.getInstance().stop();
        }
    }
}
