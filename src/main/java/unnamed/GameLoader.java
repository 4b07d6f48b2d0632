/*
 * Loads the game's resources in stages on a background thread, setting progress and redrawing the
 * GameScreen after each stage, then hands control on according to the game mode. setupBots spawns
 * the actors and calls startThread, which shows the screen and runs the shared instance on a new
 * thread, so getInstance must have created that instance first. The loaded flag lets later runs
 * skip the one-time stages while still rebinding actors to the current world. releaseResources and
 * reloadResources are separate static entry points that stop subsystems and free their assets.
 */
package unnamed;

import com.zendeza.game.fps.engine.GameMIDlet;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.m3g.World;

public final class GameLoader implements Runnable
{
    /**
     * Created lazily by getInstance and also passed by startThread to the new Thread as its
     * Runnable.
     */
    private static GameLoader instance;
    /**
     * Load percentage from 0 to 100, written before each drawProgress call and reset to 0 when
     * control is handed on or by resetState.
     */
    public int progress = 0;
    // set once all resources have been loaded; later runs skip the loading steps
    private boolean loaded = false;
    /**
     * These two Class objects are resolved by name in run the first time they are needed, then
     * reused, so each Class.forName runs at most once.
     */
    public static Class unitClass;
    public static Class roleClass;

    private GameLoader()
    {
    }

    public static GameLoader getInstance()
    {
        if (instance == null)
        {
            instance = new GameLoader();
        }
        return instance;
    }

    // spawns the player (if needed) and one bot per spawn position, then starts loading
    public final void setupBots()
    {
        // The local player gets id 1 and type 1, and is spawned when the settings report not
        // loaded or no player exists yet.
        if (!Settings.getImpl().isLoaded() || ActorManager.getInstance().player == null)
        {
            ActorManager.getInstance().spawn(1, GameScreen.getInstance().playerName, GameScreen.getInstance().teamIndex, 1);
        }
        // Bots join the other team: teamIndex 0 gives 1 and 1 gives 0.
        int botTeam = 1 - GameScreen.getInstance().teamIndex;
        // The array holds x, y, z triples, so length / 3 is the number of positions.
        float[] botFixedArray = SceneManager.getInstance().getLevel().spawnPoints;

        // Starting at 1 leaves out the first triple; with 15 floats (5 positions) bots 1 to 4 are
        // spawned with ids 2 to 5.
        for (int botId = 1; botId < botFixedArray.length / 3; botId++)
        {
            GameUnit actor = ActorManager.getInstance().spawn(botId + 1, "Bot", botTeam, 2);
            // Only bots 1 to 4 are marked active here; with 8 positions, bots 5 to 7 are spawned
            // without being set active.
            if (botId <= 4)
            {
                actor.active = true;
            }
        }
        startThread();
    }

    // shows the game screen and runs the loader on a new thread
    public static void startThread()
    {
        GameMIDlet.getInstance().display.setCurrent(GameScreen.getInstance());
        Thread t = new Thread(instance);
        t.start();
    }

    // back to the menu after a game; a lost link (25) keeps its status on the screen
    public static void resetState()
    {
        GameScreen screen = GameScreen.getInstance();
        if (screen.progress != 25)
        {
            screen.progress = 0;
        }
        getInstance().progress = 0;
        GameMIDlet.getInstance().display.setCurrent(screen);
        screen.drawProgress();
    }

    public final void run()
    {
        // The mode is only read at the 60% stage, so an exception before that leaves game at 0 and
        // the local branch starts the loop.
        int game = 0;
        try
        {
            GameScreen.getInstance().progress = 9;
            progress = 1;
            GameScreen.getInstance().drawProgress();
            // Steps without the loaded guard run on every pass: the world fetch, actor reset
            // and binding, and the collection.
            World scene = SceneManager.getInstance().getWorld();
            progress = 20;
            GameScreen.getInstance().drawProgress();
            if (!this.loaded)
            {
                if (Settings.getImpl().isFeatureEnabled())
                {
                    SceneRenderer.attach(scene);
                }
            }
            progress = 25;
            GameScreen.getInstance().drawProgress();
            if (!this.loaded)
            {
                Grenade.loadImage();
            }
            progress = 28;
            GameScreen.getInstance().drawProgress();
            if (!this.loaded)
            {
                Effects.load();
            }
            progress = 35;
            GameScreen.getInstance().drawProgress();
            if (!this.loaded)
            {
                SoundManager.getInstance().loadSounds();
            }
            progress = 50;
            GameScreen.getInstance().drawProgress();
            if (!this.loaded)
            {
                MuzzleFlashManager.loadImages();
            }
            progress = 60;
            GameScreen.getInstance().drawProgress();
            // The mode is captured here and is used after the try block for the handover.
            game = GameLoop.getInstance().mode;
            if (!this.loaded)
            {
                    // The texture set is chosen by comparing Class identity with what the settings
                    // supply; if it matches neither Unit nor Role, neither loader runs.
                    Class stateClass = Settings.getImpl().getUnitClass();
                    Class unitType = unitClass;
                    if (unitType == null)
                    {
                        try
                        {
                            unitType = Class.forName("unnamed.Unit");
                        }
                        catch (ClassNotFoundException e)
                        {
                            // NoClassDefFoundError is an Error, not an Exception, so the catch at
                            // the end of run does not swallow it and the thread ends without any
                            // handover.
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        unitClass = unitType;
                    }
                    if (stateClass == unitType)
                    {
                        RoleActor.initialize();
                    }
                    else
                    {
                        Class currentState = Settings.getImpl().getUnitClass();
                        Class roleType = roleClass;
                        if (roleType == null)
                        {
                            try
                            {
                                roleType = Class.forName("unnamed.Role");
                            }
                            catch (ClassNotFoundException e)
                            {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            roleClass = roleType;
                        }
                        if (currentState == roleType)
                        {
                            Role.loadTextures();
                        }
                    }
            }
            progress = 80;
            GameScreen.getInstance().drawProgress();
            // This runs on every pass, so actors are attached to the world fetched in this run; it
            // needs the player to exist because its camera is used two lines later.
            RoleActor.addToWorld(scene);
            ActorManager.getInstance().initAll();
            RoleActor.attachSprites(ActorManager.getInstance().player.camera);
            progress = 85;
            GameScreen.getInstance().drawProgress();
            if (!this.loaded)
            {
                Panel.openPanel();
            }
            progress = 90;
            GameScreen.getInstance().drawProgress();
            if (!this.loaded)
            {
                GameScene.activateScene();
            }
            progress = 95;
            GameScreen.getInstance().drawProgress();
            System.gc();
            progress = 100;
            GameScreen.getInstance().drawProgress();
            // Set only when every stage completed; an exception leaves it false, so the next run
            // repeats the one-time stages.
            this.loaded = true;
        }
        catch (Exception e)
        {}

        // hand over according to the game mode
        if (game == 0)
        {
            progress = 0;
            GameLoop.getInstance().start();
            return;
        }

        // Server mode reads one int from the session's input before play starts; if the session is
        // absent, the read is skipped and the rest still runs.
        if (game == 1)
        {
            ServerSession session;
            if ((session = ServerSession.getInstance()) != null)
            {
                try
                {
                    // Consumes one int from the client, its 1002, before play starts; a read
                    // failure disconnects instead.
                    session.input.readInt();
                }
                catch (IOException e)
                {
                    session.disconnect();
                }
            }
            // The entry is released before the start message is sent, and the session is fetched
            // again before sending.
            releaseEntry();
            if (ServerSession.getInstance() != null)
            {
                ServerSession.getInstance().sendStartPlay();
            }
            progress = 0;
            GameLoop.getInstance().start();
            return;
        }

        // Bluetooth mode only sends an acknowledgement; GameLoop is not started here.
        if (game == 2)
        {
            BluetoothScanner.getInstance().connection.sendAck();
            progress = 0;
        }
    }

    // removes the actor with id 2 when the server session is closed
    private static void releaseEntry()
    {
        // Acts only when a session exists and is closed; the actor stored under key 2 is rendered
        // once more and then removed from the table.
        if (ServerSession.getInstance() != null && ServerSession.getInstance().closed)
        {
            Hashtable actors = ActorManager.getInstance().entities;
            Integer key = new Integer(2);
            GameUnit far = (GameUnit) actors.get(key);
            far.render();
            actors.remove(key);
        }
    }

    /**
     * Stops the scene manager, and the renderer when the feature is on, then disposes effects,
     * clears flashes, removes inactive actors and frees the second canvas before a garbage
     * collection; the loaded flag is left as it is.
     */
    public static void releaseResources()
    {
        SceneManager.getInstance().stop();
        if (Settings.getImpl().isFeatureEnabled())
        {
            SceneRenderer.getInstance().stop();
        }
        Effects.getInstance().dispose();
        MuzzleFlashManager.getInstance().clearFlashes();
        Panel.getInstance().tick();
        ActorManager.getInstance().removeInactive();
        GameCanvas2.release();
        Runtime.getRuntime().gc();
    }

    /**
     * Restarts the scene manager and resumes the renderer, then releases the effect, grenade,
     * inventory, flash and role assets and closes the panel and scene; sounds are released only
     * while sound is on.
     */
    public static void reloadResources()
    {
        SceneManager.restart();
        if (Settings.getImpl().isFeatureEnabled())
        {
            SceneRenderer.resume();
        }
        Effects.release();
        Grenade.releaseImage();
        InventorySlots.releaseAll();
        if (GameScreen.getInstance().soundOn)
        {
            SoundManager.getInstance().release();
        }
        MuzzleFlashManager.releaseImages();
        Panel.closePanel();
        GameScene.dismissScene();
        RoleActor.releaseAll();
        System.gc();
    }
}
