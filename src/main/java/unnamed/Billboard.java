/*
 * Puts the mesh of a one-image FrameSprite at a fixed point and keeps the camera it was built
 * with, which align uses to turn the node toward it.
 */
package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Node;

/**
 * One image on a camera-facing quad.
 */
public final class Billboard {
    public Node node;
    private Camera camera;

    public Billboard(Image2D image, Camera camera, float x, float y, float z, float size) {
        this.camera = camera;
        node = new FrameSprite(new Image2D[] {image}, camera, size).mesh;
        node.setTranslation(x, y, z);
    }

    public final void align() {
        node.align(camera);
    }
}
