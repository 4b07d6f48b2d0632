package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScene {
    private static GameScene instance;
    public int sceneId;
    public boolean paused = false;

    public static void activateScene() {
        Settings.getImpl().stop();
    }

    public static void dismissScene() {
        Settings.getImpl().release();
    }

    /**
     * Created lazily from Settings' scene class. If creation fails, the trace is printed and null
     * is returned, and the next call tries again.
     */
    public static GameScene getInstance() {
        if (instance == null) {
            try {
                instance = (GameScene) Settings.getImpl().getSceneClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public abstract void paint(Graphics g, GameCanvas2 canvas);

    public abstract void onPointerPressed(int x, int y);

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
