// Stand-in for the phone's M3G (JSR-184) API: a real scene root holding camera and background.
package javax.microedition.m3g;

/** The top-level group of a scene. */
public class World extends Group {
    private Camera activeCamera;
    private Background background;

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    Object3D[] references() {
        Object3D[] refs = super.references();
        Object3D[] all = new Object3D[refs.length + 2];
        System.arraycopy(refs, 0, all, 0, refs.length);
        all[refs.length] = activeCamera;
        all[refs.length + 1] = background;
        return all;
    }
}
