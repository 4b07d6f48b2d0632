// Stand-in for the phone's M3G (JSR-184) API: stores the blending mode; draws nothing.
package javax.microedition.m3g;

/** How fragments are blended with the frame buffer. */
public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int MODULATE = 66;
    public static final int MODULATE_X2 = 67;
    public static final int REPLACE = 68;

    private int blending = REPLACE;

    public void setBlending(int mode) {
        blending = mode;
    }

    public int getBlending() {
        return blending;
    }
}
