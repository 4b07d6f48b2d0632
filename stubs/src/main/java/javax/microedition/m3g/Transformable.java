// Stand-in for the phone's M3G (JSR-184) API: translation, orientation, scale and matrix are real.
package javax.microedition.m3g;

/** An object with a composite transform T * R * S * M. */
public abstract class Transformable extends Object3D {
    private float[] translation = { 0.0f, 0.0f, 0.0f };
    private float[] scale = { 1.0f, 1.0f, 1.0f };
    private Transform orientation = new Transform();
    private Transform matrix = new Transform();

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void translate(float dx, float dy, float dz) {
        setTranslation(translation[0] + dx, translation[1] + dy, translation[2] + dz);
    }

    /** Sets the orientation to angle degrees about the axis. */
    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation.setIdentity();
        orientation.postRotate(angle, ax, ay, az);
    }

    /** Multiplies the orientation by a rotation of angle degrees about the axis. */
    public void postRotate(float angle, float ax, float ay, float az) {
        orientation.postRotate(angle, ax, ay, az);
    }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx;
        scale[1] = sy;
        scale[2] = sz;
    }

    /** Multiplies the current scale. */
    public void scale(float sx, float sy, float sz) {
        setScale(scale[0] * sx, scale[1] * sy, scale[2] * sz);
    }

    /** Copies the general matrix; null means identity. */
    public void setTransform(Transform transform) {
        if (transform == null) {
            matrix.setIdentity();
        } else {
            matrix.set(transform);
        }
    }

    public void getTransform(Transform transform) {
        transform.set(matrix);
    }

    /** Stores T * R * S * M in transform. */
    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(translation[0], translation[1], translation[2]);
        transform.postMultiply(orientation);
        transform.postScale(scale[0], scale[1], scale[2]);
        transform.postMultiply(matrix);
    }

    void duplicated() {
        super.duplicated();
        translation = (float[]) translation.clone();
        scale = (float[]) scale.clone();
        orientation = new Transform(orientation);
        matrix = new Transform(matrix);
    }
}
