package unnamed;

import com.zendeza.game.fps.engine.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable
{
    private static Image logoImage = null;
    /**
     * Starts at the right edge, so the logo slides in from off screen.
     */
    private int logoX = this.getWidth();
    private static int stepDelay = 10; // time in ms to sleep between movement updates
    private static int maxElapsed = 1000; // time in ms the logo stays once it is centred
    private int elapsed = 0; // time in ms spent since the logo was centred

    private SplashScreen() {
	setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(logoImage, logoX, this.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
    }

    // slides the logo in from the right edge to the centre, holds it, then shows the game screen
    public final void run() {
        while (true) {
            // The logo counts as centred once logoX reaches (width - logo width)/2; stepping by 2
            // can pass that by one, hence <=.
            if ((logoX <= (this.getWidth() - logoImage.getWidth()) / 2)) {
		// The hold ends just past maxElapsed, after 101 steps of 10 ms.
		elapsed += stepDelay;
		if (elapsed > maxElapsed) {
		    break;
		}
	    }
            try {
                Thread.sleep(stepDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // For a 240 px screen and a 100 px logo, the target is 70, reached after 85 steps.
            if (logoX > (this.getWidth() - logoImage.getWidth()) / 2) logoX -= 2;
            this.repaint();
        }
	// Settings are paused before the game screen is shown.
	exit();
	GameMIDlet.getInstance().display.setCurrent(GameScreen.getInstance());
    }

    private static void clearLogo() {
        logoImage = null;
    }

    public static void exit()
    {
        GameScreen.pauseGame();
    }

    public static void dismiss()
    {
        clearLogo();
        GameScreen.resumeGame();
    }
}
