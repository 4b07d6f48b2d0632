// Stand-in for the phone's M3G (JSR-184) API: stores the image and crop rectangle; draws nothing.
package javax.microedition.m3g;

/** The background of a World. */
public class Background extends Object3D {
    private Image2D image;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    /** Also resets the crop rectangle to the whole image, as in the spec. */
    public void setImage(Image2D image) {
        this.image = image;
        if (image != null) {
            setCrop(0, 0, image.getWidth(), image.getHeight());
        }
    }

    public Image2D getImage() {
        return image;
    }

    Object3D[] references() {
        return new Object3D[] { image };
    }
}
