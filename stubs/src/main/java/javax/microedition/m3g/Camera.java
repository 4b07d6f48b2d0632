// Stand-in for the phone's M3G (JSR-184) API: stores a perspective projection (used by picking).
package javax.microedition.m3g;

/** A camera looking down its own -Z axis. */
public class Camera extends Node {
    float fovy = 60.0f;
    float aspect = 1.0f;
    float near = 0.1f;
    float far = 100.0f;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspect = aspectRatio;
        this.near = near;
        this.far = far;
    }
}
