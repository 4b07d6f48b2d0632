/*
 * Base for an on-screen panel built from the class Settings names. Its selection index is -1 while
 * nothing is selected. activate selects the first entry unless the player's active item has type
 * 11 while the canvas is zoomed. openPanel and closePanel forward to Settings' reset and start.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Panel {
    private static Panel instance;
    public int selectedIndex = -1;

    /**
     * Same lazy pattern using Settings' panel class. A failed creation returns null and is
     * retried on the next call.
     */
    public static Panel getInstance() {
        if (instance == null) {
            try {
                instance = (Panel) Settings.getImpl().getPanelClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public abstract void paint(Graphics g, GameCanvas2 canvas);

    public abstract void onCommand(int code, String label);

    public final void activate() {
        Player2 player = ActorManager.getInstance().player;
        if (player.getInventory().getActiveItem().type == 11 && GameCanvas2.getInstance().zoomed)
            return;
        // An existing selection is kept; only -1 becomes 0.
        if (selectedIndex == -1)
            selectedIndex = 0;
    }

    public abstract void tick();

    public static void openPanel() {
        Settings.getImpl().reset();
    }

    public static void closePanel() {
        Settings.getImpl().start();
    }
}
