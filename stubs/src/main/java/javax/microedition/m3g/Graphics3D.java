// Stand-in for the phone's M3G (JSR-184) API: the singleton exists, but binding, camera and render do nothing.
package javax.microedition.m3g;

/** The 3D rendering context; the stand-in has no renderer. */
public class Graphics3D {
    public static final int ANTIALIAS = 2;
    public static final int DITHER = 4;
    public static final int TRUE_COLOR = 8;

    private static Graphics3D instance;

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
    }

    public void releaseTarget() {
    }

    /** Draws nothing. */
    public void render(World world) {
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void resetLights() {
    }
}
