/*
 * Static helpers that treat float arrays as vectors. dot and length work for any length; cross,
 * add, projectOnto and reject assume three components.
 */
package unnamed;

public final class VectorMath {
	public static float dot(float[] vector1, float[] vector2) {
		// Arrays of different lengths throw ArithmeticException rather than being truncated.
		if (vector1.length != vector2.length)
			throw new ArithmeticException();
		float result = 0;
		for (int i = 0; i < vector1.length; i++) {
			result += (vector1[i] * vector2[i]);
		}
		return result;
	}

	public static float[] cross(float[] vector1, float[] vector2) {
		if (vector1.length != 3 || vector2.length != 3)
			throw new ArithmeticException();
		float[] result = new float[3];
		// For example, (1,0,0) crossed with (0,1,0) gives (0,0,1).
		result[0] = vector1[1] * vector2[2] - vector1[2] * vector2[1];
		result[1] = vector1[2] * vector2[0] - vector1[0] * vector2[2];
		result[2] = vector1[0] * vector2[1] - vector1[1] * vector2[0];
		return result;
	}

	public static float length(float[] vector) {
		float result = 0;
		for (int i = 0; i < vector.length; i++) {
			result += (vector[i] * vector[i]);
		}
		return (float) Math.sqrt(result);
	}

	public static float[] add(float[] a, float[] b) {
		// Only the first three components are used: longer arrays are truncated and shorter ones
		// throw ArrayIndexOutOfBoundsException.
		float[] result = {a[0] + b[0], a[1] + b[1], a[2] + b[2]};
		return result;
	}

	public static float[] normalize(float[] a) {
		float la = VectorMath.length(a);
		float[] normalizedA = new float[a.length];
		for (int i = 0; i < normalizedA.length; i++) {
			// A zero vector gives length 0, and float 0/0 makes every component NaN.
			normalizedA[i] = a[i] / la;
		}
		return normalizedA;
	}

	// projection of a onto b
	private static float[] projectOnto(float[] a, float[] b) {
		float denom = VectorMath.length(b);
		// The dot product is divided by the squared length of b; for a = (2,3,0) and b = (1,0,0),
		// scale is 2 and the result is (2,0,0).
		float scale = VectorMath.dot(a, b) / (denom * denom);
		float[] result = new float[3];
		for (int i = 0; i < result.length; i++) {
			result[i] = b[i] * scale;
		}
		return result;
	}

	// component of a perpendicular to b
	public static float[] reject(float[] a, float[] b) {
		float[] project = projectOnto(a, b);
		float[] result = new float[3];
		for (int i = 0; i < result.length; i++) {
			// Continuing that example, (2,3,0) minus (2,0,0) gives (0,3,0).
			result[i] = a[i] - project[i];
		}
		return result;
	}
}
