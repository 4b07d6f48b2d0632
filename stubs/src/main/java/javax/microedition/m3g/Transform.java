// Stand-in for the phone's M3G (JSR-184) API: a real 4x4 float matrix (row-major, as in the spec).
package javax.microedition.m3g;

/** A 4x4 matrix; vectors are columns, so transform computes M * v. */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public Transform(Transform other) {
        set(other);
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    public void set(Transform other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void set(float[] matrix) {
        // An array shorter than 16 makes arraycopy throw ArrayIndexOutOfBoundsException in this
        // stub, unlike M3G, which throws IllegalArgumentException; get behaves the same way.
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    /** this = this * other. */
    public void postMultiply(Transform other) {
        multiply(other.m);
    }

    /** Multiplies by a rotation of angle degrees about the axis (normalised here). */
    public void postRotate(float angle, float ax, float ay, float az) {
        if (angle == 0.0f) {
            return;
        }
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0.0f) {
            throw new IllegalArgumentException("zero rotation axis");
        }
        ax /= len;
        ay /= len;
        az /= len;
        double rad = Math.toRadians(angle);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float t = 1.0f - c;
        multiply(new float[] {
            t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
            t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
            t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
            0, 0, 0, 1 });
    }

    public void postScale(float sx, float sy, float sz) {
        multiply(new float[] { sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1 });
    }

    public void postTranslate(float tx, float ty, float tz) {
        multiply(new float[] { 1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1 });
    }

    /** Inverts in place (Gauss-Jordan); ArithmeticException if singular. */
    public void invert() {
        float[] a = new float[16];
        System.arraycopy(m, 0, a, 0, 16);
        float[] inv = new float[16];
        for (int i = 0; i < 16; i++) {
            inv[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int r = col + 1; r < 4; r++) {
                if (Math.abs(a[r * 4 + col]) > Math.abs(a[pivot * 4 + col])) {
                    pivot = r;
                }
            }
            if (a[pivot * 4 + col] == 0.0f) {
                throw new ArithmeticException("singular transform");
            }
            swapRows(a, col, pivot);
            swapRows(inv, col, pivot);
            float p = a[col * 4 + col];
            for (int k = 0; k < 4; k++) {
                a[col * 4 + k] /= p;
                inv[col * 4 + k] /= p;
            }
            for (int r = 0; r < 4; r++) {
                float f = a[r * 4 + col];
                if (r != col && f != 0.0f) {
                    for (int k = 0; k < 4; k++) {
                        a[r * 4 + k] -= f * a[col * 4 + k];
                        inv[r * 4 + k] -= f * inv[col * 4 + k];
                    }
                }
            }
        }
        System.arraycopy(inv, 0, m, 0, 16);
    }

    /** Transforms 4-component vectors in place: v = M * v. */
    public void transform(float[] vectors) {
        // A length that is not a multiple of 4 leaves the trailing values untouched in this stub,
        // whereas M3G's transform(float[]) throws IllegalArgumentException for it.
        for (int i = 0; i + 3 < vectors.length; i += 4) {
            float x = vectors[i];
            float y = vectors[i + 1];
            float z = vectors[i + 2];
            float w = vectors[i + 3];
            for (int r = 0; r < 4; r++) {
                vectors[i + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
            }
        }
    }

    private void multiply(float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[i * 4 + j] = m[i * 4] * b[j] + m[i * 4 + 1] * b[4 + j]
                        + m[i * 4 + 2] * b[8 + j] + m[i * 4 + 3] * b[12 + j];
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    private static void swapRows(float[] a, int r1, int r2) {
        for (int k = 0; k < 4; k++) {
            float t = a[r1 * 4 + k];
            a[r1 * 4 + k] = a[r2 * 4 + k];
            a[r2 * 4 + k] = t;
        }
    }
}
