// Stand-in for the phone's M3G (JSR-184) API: stores textures and compositing mode; draws nothing.
package javax.microedition.m3g;

/** Rendering attributes of a submesh. */
public class Appearance extends Object3D {
    private Texture2D[] textures = new Texture2D[8];
    private CompositingMode compositingMode;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }

    public CompositingMode getCompositingMode() {
        return compositingMode;
    }

    Object3D[] references() {
        Object3D[] refs = new Object3D[textures.length + 1];
        System.arraycopy(textures, 0, refs, 0, textures.length);
        refs[textures.length] = compositingMode;
        return refs;
    }

    void duplicated() {
        super.duplicated();
        textures = (Texture2D[]) textures.clone();
    }
}
