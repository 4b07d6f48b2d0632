package com.zendeza.game.fps.microcs;

import com.zendeza.game.fps.engine.GameMIDlet;

import unnamed.GameScreen;
import unnamed.SplashScreen;

/**
 * MIDlet entry point for the game.
 * Presents the game screen at startup.
 */
public class MicroCsMIDlet extends GameMIDlet {

    /**
     * Called from the base constructor, before startApp(). The display is already set here.
     */
    public final void initGame() {
        SplashScreen.exit();
        GameMIDlet.getInstance().display.setCurrent(GameScreen.getInstance());
    }
}
