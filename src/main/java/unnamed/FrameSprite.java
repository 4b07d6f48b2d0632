/*
 * Plays a flipbook of textures on a small quad that turns to face a camera. It is built either
 * from images, which gives a new quad, new textures and an alpha-blended appearance, or by
 * duplicating a template mesh and reusing its appearance with the given textures. Both
 * constructors leave the sprite hidden. setActive(true) shows it and restarts at frame 0 with a
 * zero offset. Each advanceFrame call after that re-aligns the quad, shows the next texture and
 * shifts it by the offset, and the call after the last frame hides it. Call setOffset after
 * setActive(true), because activating clears the offset.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class FrameSprite
{
	public Mesh mesh;
	private Appearance appearance;
	public Texture2D[] frames;
	private int frameCount;
	private int currentFrame;
	public boolean active;
	private Camera camera;
	private float[] offset;
	
	public FrameSprite(final Image2D[] images, final Camera camera, final float size)
	{
		this.offset = new float[3];
		this.camera = camera;
		final VertexBuffer vertices = buildQuad();
		// As one strip these four indices give triangles (1,2,0) and (2,0,3), which together cover
		// the square.
		final int[] indices = { 1, 2, 0, 3 };
		final int[] stripLengths = { indices.length };
		final TriangleStripArray strips = new TriangleStripArray(indices, stripLengths);
		this.frameCount = images.length;
		this.currentFrame = 0;
		this.frames = createTextures(images, this.frameCount);
		// createAppearance also stores the appearance in the field, and advanceFrame swaps
		// textures on that same object.
		this.appearance = createAppearance(this.frames[this.currentFrame]);
		this.mesh = new Mesh(vertices, strips, this.appearance);
		// The quad's corners sit at ±0.25 after buildQuad's position scale, so the final width is
		// 0.25 × size. For example, size 4 gives halfSize 2 and corners at ±0.5.
		final float halfSize = size * 0.5f;
		this.mesh.scale(halfSize, halfSize, halfSize);
		if (this.camera != null)
		{
			// Ties the mesh's Z axis to the camera's. The alignment only takes effect when align
			// is called, which advanceFrame does.
			this.mesh.setAlignment(this.camera, Node.Z_AXIS, null, Node.NONE);
		}
		this.mesh.setPickingEnable(false);
		this.setActive(false);
	}
	
	public FrameSprite(final Mesh template, final Texture2D[] frames, final Camera camera)
	{
		this.offset = new float[3];
		this.currentFrame = 0;
		this.frames = frames;
		this.frameCount = frames.length;
		this.mesh = (Mesh)template.duplicate();
		this.appearance = this.mesh.getAppearance(0);
		this.appearance.setTexture(0, frames[this.currentFrame]);
		this.camera = camera;
		if (this.camera != null)
		{
			this.mesh.setAlignment(this.camera, Node.Z_AXIS, null, Node.NONE);
		}
		this.mesh.setPickingEnable(false);
		this.setActive(false);
	}
	
	private static VertexBuffer buildQuad()
	{
		// Corners go counter-clockwise from bottom-left, all at z 0.
		final short[] positions = { -1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0 };
		// A component size of 2 means 16-bit values, which matches the short arrays.
		final VertexArray positionArray = new VertexArray(positions.length / 3, 3, 2);
		positionArray.set(0, positions.length / 3, positions);
		// The t coordinate runs opposite to position y: the top corners (vertices 2 and 3) get t
		// 0, and the bottom corners get t 1.
		final short[] texCoords = { 0, 1, 1, 1, 1, 0, 0, 0 };
		final VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
		texCoordArray.set(0, texCoords.length / 2, texCoords);
		final VertexBuffer buffer = new VertexBuffer();
		buffer.setPositions(positionArray, 0.25f, null);
		buffer.setTexCoords(0, texCoordArray, 1.0f, null);
		return buffer;
	}
	
	private static Texture2D[] createTextures(final Image2D[] images, final int count)
	{
		final Texture2D[] textures = new Texture2D[count];
		for (int i = 0; i < count; ++ i)
		{
			// A null image only logs a message and leaves that texture entry null.
			if (images[i] != null)
			{
				textures[i] = new Texture2D(images[i]);
				// Nearest filtering and clamping keep frame edges sharp, and REPLACE shows the
				// texture colour as it is.
				textures[i].setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
				textures[i].setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
				textures[i].setBlending(Texture2D.FUNC_REPLACE);
			}
			else
			{
				System.out.println(new StringBuffer("Image ").append(i).append(" is null").toString());
			}
		}
		return textures;
	}
	
	private Appearance createAppearance(final Texture2D texture)
	{
		this.appearance = new Appearance();
		final CompositingMode mode = new CompositingMode();
		// Alpha blending lets transparent texels show the scene behind the quad.
		mode.setBlending(CompositingMode.ALPHA);
		this.appearance.setCompositingMode(mode);
		this.appearance.setTexture(0, texture);
		return this.appearance;
	}
	
	public final void setPosition(final float x, final float y, final float z)
	{
		this.mesh.setTranslation(x, y, z);
	}
	
	public final void setActive(final boolean active)
	{
		this.active = active;
		if (this.active)
		{
			this.mesh.setRenderingEnable(true);
			this.currentFrame = 0;
			this.offset[0] = 0.0f;
			this.offset[1] = 0.0f;
			this.offset[2] = 0.0f;
		}
		else
		{
			this.mesh.setRenderingEnable(false);
		}
	}
	
	public final void advanceFrame()
	{
		if (this.active)
		{
			if (this.camera != null)
			{
				this.mesh.align(this.camera);
			}
			// The check comes before the texture is set. With 3 frames, calls 1–3 show frames 0, 1
			// and 2, and call 4 hides the sprite.
			if (this.currentFrame == this.frameCount)
			{
				this.setActive(false);
				return;
			}
			this.appearance.setTexture(0, this.frames[this.currentFrame]);
			++ this.currentFrame;
			// The mesh only moves when some offset component is non-zero, so a still sprite
			// allocates nothing.
			if (this.offset[0] != 0.0f || this.offset[1] != 0.0f || this.offset[2] != 0.0f)
			{
				final float[] translation = new float[3];
				this.mesh.getTranslation(translation);
				final float[] moved = VectorMath.add(translation, this.offset);
				this.setPosition(moved[0], moved[1], moved[2]);
			}
		}
	}
	
	public final void setOffset(final float[] offset)
	{
		// Exactly three values are copied, so the argument needs at least three elements, and
		// later changes to the caller's array do not reach the sprite.
		System.arraycopy(offset, 0, this.offset, 0, this.offset.length);
	}
}
