// Stand-in for the phone's M3G (JSR-184) API: the real result of Group.pick.
package javax.microedition.m3g;

/** What a pick hit: the node, the distance along the ray and the surface normal. */
public class RayIntersection {
    Node intersected;
    float distance;
    final float[] ray = { 0, 0, 0, 0, 0, 1 };
    final float[] normal = { 0, 0, 1 };

    public Node getIntersected() {
        return intersected;
    }

    /** Distance in units of the ray's direction vector. */
    public float getDistance() {
        return distance;
    }

    /** Stores origin x, y, z then direction x, y, z. */
    public void getRay(float[] out) {
        System.arraycopy(ray, 0, out, 0, 6);
    }

    public float getNormalX() {
        return normal[0];
    }

    public float getNormalY() {
        return normal[1];
    }

    public float getNormalZ() {
        return normal[2];
    }
}
