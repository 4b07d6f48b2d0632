/*
 * A sphere given by a center and a radius; overlaps compares the squared distance between centers
 * with the squared sum of the radii, so no square root is needed.
 */
package unnamed;

public final class BoundingSphere
{
	public float[] center;
	public float radius;
	
	public BoundingSphere() {
		this.center = new float[3];
	}
	
	public BoundingSphere(final float[] center, final float radius)
	{
		this.center = center;
		this.radius = radius;
	}
	
	public final boolean overlaps(final BoundingSphere other)
	{
		final float[] otherCenter = other.center;
		final float distanceSq = (otherCenter[0] - this.center[0]) * (otherCenter[0] - this.center[0]) + (otherCenter[1] - this.center[1]) * (otherCenter[1] - this.center[1]) + (otherCenter[2] - this.center[2]) * (otherCenter[2] - this.center[2]);
		// Spheres that only touch, where the distance equals the radius sum, count as overlapping.
		if (distanceSq > (this.radius + other.radius) * (this.radius + other.radius))
		{
			return false;
		}
		return true;
	}
}
