/*
 * Holds an axis-aligned box around a mesh's vertex data and answers overlap questions against it.
 * The constructor scans the packed vertex array once through computeBounds() and copies the result
 * into min and max, and the queries only read those corners. intersectsSphere() clamps the sphere
 * centre to the box with closestPoint(), and intersectsRay() tests a segment running from origin
 * to origin plus direction.
 */
package unnamed;

import javax.microedition.m3g.Mesh;

/**
 * Axis-aligned bounding box defined by two corners (min / max).
 * Provides collision queries against spheres and rays.
 */
public final class BoundingBox {
    public Mesh mesh;
    public float[] max;
    public float[] min;

    public BoundingBox(float[] vertices, Mesh mesh) {
        max = new float[3];
        min = new float[3];
        this.mesh = mesh;
        float[] bounds = computeBounds(vertices);
        min[0] = bounds[0];
        min[1] = bounds[1];
        min[2] = bounds[2];
        max[0] = bounds[3];
        max[1] = bounds[4];
        max[2] = bounds[5];
    }

    /**
     * Returns {minX, minY, minZ, maxX, maxY, maxZ}. For vertices {1,2,3,w, -1,5,0,w} the result is
     * {-1,2,0, 1,5,3}. With an empty array the minima stay at Float.MAX_VALUE and the maxima at
     * -Float.MAX_VALUE.
     */
    public static float[] computeBounds(float[] vertices) {
        float[] result = {
            Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
            -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE
        };

        // Vertices are packed four values per vertex; the fourth is ignored.
        for (int i = 0; i < vertices.length; i++) {
            if (i % 4 == 0) {
                float v = vertices[i];
                if (v < result[0]) result[0] = v;
                if (v > result[3]) result[3] = v;
            } else if (i % 4 == 1) {
                float v = vertices[i];
                if (v < result[1]) result[1] = v;
                if (v > result[4]) result[4] = v;
            } else if (i % 4 == 2) {
                float v = vertices[i];
                if (v < result[2]) result[2] = v;
                if (v > result[5]) result[5] = v;
            }
        }
        return result;
    }

    public final boolean intersectsSphere(BoundingSphere sphere) {
        float[] c = sphere.center;
        float r = sphere.radius;
        float[] closest = closestPoint(c);
        float dx = closest[0] - c[0];
        float dy = closest[1] - c[1];
        float dz = closest[2] - c[2];
        // The comparison is strict, so a sphere that only touches a face does not count; comparing
        // squared lengths avoids a square root.
        return dx * dx + dy * dy + dz * dz < r * r;
    }

    /**
     * Clamps each coordinate into [min, max] on its own, giving the box point nearest the given
     * point; a point inside the box comes back unchanged.
     */
    public final float[] closestPoint(float[] point) {
        float[] out = new float[3];

        if (point[0] < this.min[0]) {
            out[0] = this.min[0];
        } else if (point[0] > max[0]) {
            out[0] = max[0];
        } else {
            out[0] = point[0];
        }

        if (point[1] < this.min[1]) {
            out[1] = this.min[1];
        } else if (point[1] > max[1]) {
            out[1] = max[1];
        } else {
            out[1] = point[1];
        }

        if (point[2] < this.min[2]) {
            out[2] = this.min[2];
        } else if (point[2] > max[2]) {
            out[2] = max[2];
        } else {
            out[2] = point[2];
        }

        return out;
    }

    /**
     * The ray is treated as a segment of length |direction|. On each axis where the origin lies
     * outside the slab, the near face must be reached with t = delta / direction[axis] at most 1,
     * or the test fails early. Axes where the origin lies between the faces keep t = -1.
     */
    public final boolean intersectsRay(float[] origin, float[] direction) {
        float tx = -1.0F;
        float ty = -1.0F;
        float tz = -1.0F;

        if (origin[0] < this.min[0]) {
            float delta = min[0] - origin[0];
            // A zero or negative direction component also fails here, since delta is positive.
            if (delta > direction[0]) return false;
            tx = delta / direction[0];
        } else if (origin[0] > max[0]) {
            float delta = this.max[0] - origin[0];
            if (delta < direction[0]) return false;
            tx = delta / direction[0];
        }

        if (origin[1] < this.min[1]) {
            float delta = min[1] - origin[1];
            if (delta > direction[1]) return false;
            ty = delta / direction[1];
        } else if (origin[1] > max[1]) {
            float delta = this.max[1] - origin[1];
            if (delta < direction[1]) return false;
            ty = delta / direction[1];
        }

        if (origin[2] < this.min[2]) {
            float delta = min[2] - origin[2];
            if (delta > direction[2]) return false;
            tz = delta / direction[2];
        } else if (origin[2] > max[2]) {
            float delta = this.max[2] - origin[2];
            if (delta < direction[2]) return false;
            tz = delta / direction[2];
        }

        // The largest entry t is where the segment would enter the box, and the other two
        // coordinates at that t must lie within the box. Example: box (0,0,0)-(1,1,1), origin
        // (-1,0.5,0.5), direction (2,0,0) gives tx = 0.5 with y and z still 0.5, so the test
        // returns true.
        float dominant = tx;
        int axis = 0;
        if (ty > dominant) {
            dominant = ty;
            axis = 1;
        }
        if (tz > dominant) {
            dominant = tz;
            axis = 2;
        }
        // No candidate: the origin lies inside the box.
        if (dominant < 0) return true;

        switch (axis) {
            case 0:
                if (origin[1] + direction[1] * dominant < this.min[1]
                        || origin[1] + direction[1] * dominant > max[1]) return false;
                if (origin[2] + direction[2] * dominant < this.min[2]
                        || origin[2] + direction[2] * dominant > max[2]) return false;
                break;
            case 1:
                if (origin[0] + direction[0] * dominant < this.min[0]
                        || origin[0] + direction[0] * dominant > max[0]) return false;
                if (origin[2] + direction[2] * dominant < this.min[2]
                        || origin[2] + direction[2] * dominant > max[2]) return false;
                break;
            case 2:
                if (origin[0] + direction[0] * dominant < this.min[0]
                        || origin[0] + direction[0] * dominant > max[0]) return false;
                if (origin[1] + direction[1] * dominant < this.min[1]
                        || origin[1] + direction[1] * dominant > max[1]) return false;
                break;
        }

        return true;
    }
}
