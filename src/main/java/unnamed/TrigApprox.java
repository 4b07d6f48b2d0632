/*
 * Approximates arccos in radians as sqrt(1-|x|) times a cubic in |x|.
 */
package unnamed;

public final class TrigApprox {
    // Polynomial approximation of acos, input clamped to [-1, 1]
    public static double acos(double x) {
        if (x > 1)
            x = 1;
        else if (x < -1)
            x = -1;
        double ax = Math.abs(x);
        double ret = Math.sqrt(1.0 - ax)
                * (1.5707288 - 0.212114 * ax + 0.074261 * ax * ax - 0.0187293 * ax * ax * ax);
        // Negative inputs use acos(-x) = π − acos(x), so an input of -1 gives π.
        if (x < 0)
            ret = Math.PI - ret;
        return ret;
    }
}
