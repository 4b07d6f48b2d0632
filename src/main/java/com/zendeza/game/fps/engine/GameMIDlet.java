package com.zendeza.game.fps.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The top-level MIDlet entry point.
 * Manages the single Display reference. Each subclass overrides initGame()
 * to set up its own screens.
 */
public class GameMIDlet extends MIDlet {

    public Display display = null;

    /**
     * Set by the constructor and null until the MIDlet exists. Every getInstance() caller depends
     * on it.
     */
    private static GameMIDlet instance;

    public static GameMIDlet getInstance() {
        return instance;
    }

    public GameMIDlet() {
        instance = this;
        display = Display.getDisplay(this);
        // Called last so that overrides can already use getInstance() and display.
        initGame();
    }

    public void initGame() {
        // No-op in the base class.
        // Subclasses should implement their own initialization logic.
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // No-op.
    }

    public void pauseApp() {
        // No-op: nothing to do when the MIDlet is paused.
    }

    public void startApp() throws MIDletStateChangeException {
        // No-op: setup is done in the constructor via initGame().
    }
}
