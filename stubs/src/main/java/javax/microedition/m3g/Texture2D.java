// Stand-in for the phone's M3G (JSR-184) API: keeps the image; filter, wrap and blend settings are ignored (nothing is drawn).
package javax.microedition.m3g;

/** A texture made from an Image2D. */
public class Texture2D extends Object3D {
    public static final int FILTER_BASE_LEVEL = 208;
    public static final int FILTER_LINEAR = 209;
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_ADD = 224;
    public static final int FUNC_BLEND = 225;
    public static final int FUNC_DECAL = 226;
    public static final int FUNC_MODULATE = 227;
    public static final int FUNC_REPLACE = 228;
    public static final int WRAP_CLAMP = 240;
    public static final int WRAP_REPEAT = 241;

    private final Image2D image;

    public Texture2D(Image2D image) {
        if (image == null) {
            throw new NullPointerException("image");
        }
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    /** Ignored, like the wrapping and blending settings: nothing is drawn. */
    public void setFiltering(int levelFilter, int imageFilter) {
    }

    public void setWrapping(int wrapS, int wrapT) {
    }

    public void setBlending(int func) {
    }

    Object3D[] references() {
        return new Object3D[] { image };
    }
}
