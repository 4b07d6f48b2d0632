// Stand-in for the phone's M3G (JSR-184) API: render only clears the bound target and takes a frame's time.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** The 3D rendering context; the stand-in has no renderer. */
public class Graphics3D {
    public static final int ANTIALIAS = 2;
    public static final int DITHER = 4;
    public static final int TRUE_COLOR = 8;

    /** About what a phone's renderer takes for a frame. */
    private static final long FRAME_MILLIS = 66;
    private static Graphics3D instance;
    private Object target;
    private long lastFrame;

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    /**
     * Waits until a frame's time has passed since the previous render, then clears the target to
     * black, as a world without a background is cleared, and draws no nodes.
     */
    public void render(World world) {
        long wait = lastFrame + FRAME_MILLIS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastFrame = System.currentTimeMillis();
        if (target instanceof Graphics) {
            Graphics g = (Graphics) target;
            g.setColor(0);
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        }
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void resetLights() {
    }
}
