// Stand-in for the phone's M3G (JSR-184) API: keeps the image and its size; no pixels are used.
package javax.microedition.m3g;

/** A 2D image; the source image object is kept as given. */
public class Image2D extends Object3D {
    public static final int ALPHA = 96;
    public static final int LUMINANCE = 97;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private final int format;
    private final int width;
    private final int height;
    private final Object image;

    /** image is a javax.microedition.lcdui.Image; its size is read by reflection. */
    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
        this.width = size(image, "getWidth");
        this.height = size(image, "getHeight");
    }

    public Image2D(int format, int width, int height) {
        this.format = format;
        this.image = null;
        this.width = width;
        this.height = height;
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private static int size(Object image, String getter) {
        try {
            return ((Integer) image.getClass().getMethod(getter).invoke(image)).intValue();
        } catch (Exception e) {
            throw new IllegalArgumentException("not an image: " + image);
        }
    }
}
