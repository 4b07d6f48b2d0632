/*
 * Abstract full-screen game canvas whose concrete class is chosen by the settings and created once
 * on first use. It holds the player's choices (name, team, items, sound) and a progress status
 * code that GameLoader writes before calling drawProgress. Subclasses supply the drawing and key
 * handling, while pausing and resuming go through the settings.
 */
package unnamed;

import com.zendeza.game.fps.engine.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class GameScreen extends GameCanvas {
    private static GameScreen instance;
    public GameMIDlet midlet = GameMIDlet.getInstance();
    /**
     * Taken before the switch to full screen and replaced in the constructor.
     */
    public Graphics graphics = getGraphics();

    public int progress;
    public int phase = 0;
    public int screenHeight;
    public String playerName = "";
    public int teamIndex = 0;
    public int primaryItem;
    public int secondaryItem;
    public int grenadeItem;
    public int delay = 0;
    public boolean soundOn = false;
    /**
     * Starts as false, because soundOn is still false when this initializer runs.
     */
    public boolean soundWasOn = soundOn;

    public GameScreen() {
        super(false);
        setFullScreenMode(true);
        // the switch to full screen replaces the off-screen buffer
        graphics = getGraphics();
        progress = 0;
        // This calls the subclass's drawProgress before that subclass's own field initializers
        // have run.
        drawProgress();
    }

    // creates the screen on first use from the class the settings supply
    public static GameScreen getInstance() {
        if (instance == null) {
            try {
                // newInstance needs a public no-argument constructor; on failure the error is
                // printed, null is returned and the next call tries again.
                instance = (GameScreen) Settings.getImpl().getScreenClass().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public abstract void drawProgress();

    public abstract void keyPressed(int keyCode);

    public static void pauseGame() {
        Settings.getImpl().pause();
    }

    public static void resumeGame() {
        Settings.getImpl().resume();
    }

    public final void setSoundOn(boolean value) {
        soundOn = soundWasOn = value;
    }

}
