/*
 * Keeps a pool of four character models, all loaded from one M3G file, that entities borrow for
 * drawing. initialize loads each one, and every instance after the first takes its appearance,
 * normals, positions and texture coordinates from instance 0. addToWorld adds the bodies to a
 * world. On its first call it also turns them 180° about the world's vertical axis and uses
 * instance 0 to set rightVector, upVector and modelScale. attachSprites puts a sprite on each
 * hand. During play, findFree hands out an unbound actor, bindEntity copies an entity's position
 * and bone transforms onto it, and resetAll frees and hides all four.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.World;

public final class RoleActor
{
	public Node body;
	
	private FrameSprite sprite;
	
	private Group handGroup;
	private Group armGroup;
	private Group spineGroup;
	private Group legGroup;
	
	/**
	 * free is true until bindEntity is called, and again after resetAll.
	 */
	private boolean free;
	
	public static RoleActor[] instances;
	
	public static float[] rightVector;
	public static float[] upVector;
	
	private static boolean initialized;
	
	public static final int[][] stateTable = {
		{9, 6},
		{0, 9},
		{0, 9},
		{0, 9},
		{0, 9}
	};
	
	/**
	 * Set by computeScale to a third of the model's largest bounding-box extent.
	 */
	public static float modelScale;

	public RoleActor() {
		this.free = true;
	}
	
	public static void initialize()
	{
		// Each instance is stored before loadModel runs, so instance 0 can recognise itself and
		// later instances can copy from it.
		RoleActor.instances = new RoleActor[4];
		for (int i = 0; i < RoleActor.instances.length; ++i)
			{
			RoleActor.instances[i] = new RoleActor();
			RoleActor.instances[i].loadModel();
		}
	}
	
	public static void releaseAll()
	{
		RoleActor.rightVector = null;
		RoleActor.upVector = null;
		if (RoleActor.instances != null)
		{
			for (int i = 0; i < RoleActor.instances.length; ++i)
			{
				RoleActor.instances[i].clear();
			}
		}
	}
	
	private void loadModel()
	{
		Object3D[] loaded = null;
		try
		{
			loaded = Loader.load("/res/role/terrorist.m3g");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		World world = null;
		// If the file holds more than one World, the last one is used.
		for (int i = 0; i < loaded.length; ++i)
		{
			if (loaded[i] instanceof World)
			{
				world = (World)loaded[i];
			}
		}
		// Object 87 is taken as the body mesh. It is removed from the loaded world because an M3G
		// node can have only one parent, and addToWorld adds it elsewhere.
		this.body = (Mesh)world.find(87);
		world.removeChild(this.body);
		if (this != RoleActor.instances[0])
		{
			copyMeshData((Mesh)RoleActor.instances[0].body, (Mesh)this.body);
		}
		// The four bone groups are looked up in the skeleton by their user IDs.
		Object3D skeleton = ((SkinnedMesh)this.body).getSkeleton();
		this.handGroup = (Group)skeleton.find(77);
		this.armGroup = (Group)skeleton.find(76);
		this.spineGroup = (Group)skeleton.find(75);
		this.legGroup = (Group)skeleton.find(70);
	}
	
	private void clear()
	{
		this.handGroup = null;
		this.armGroup = null;
		this.spineGroup = null;
		this.legGroup = null;
		this.body = null;
		this.sprite = null;
	}
	
	private static void copyMeshData(final Mesh source, final Mesh target)
	{
		target.setAppearance(0, null);
		target.setAppearance(0, source.getAppearance(0));
		final VertexArray normals = source.getVertexBuffer().getNormals();
		target.getVertexBuffer().setNormals(normals);
		// getPositions fills this array as [scale, biasX, biasY, biasZ], which is unpacked here
		// into the scale and the three-element bias that setPositions takes. Texture coordinates
		// are unpacked the same way below.
		final float[] scaleBias = new float[4];
		final VertexArray positions = source.getVertexBuffer().getPositions(scaleBias);
		final float[] bias = new float[] { scaleBias[1], scaleBias[2], scaleBias[3] };
		target.getVertexBuffer().setPositions(positions, scaleBias[0], bias);
		final VertexArray texCoords = source.getVertexBuffer().getTexCoords(0, scaleBias);
		bias[0] = scaleBias[1];
		bias[1] = scaleBias[2];
		bias[2] = scaleBias[3];
		target.getVertexBuffer().setTexCoords(0, texCoords, scaleBias[0], bias);
	}
	
	public static void addToWorld(final World world)
	{
		for (int i = 0; i < RoleActor.instances.length; ++i)
		{
			final Node node = RoleActor.instances[i].body;
			world.addChild(node);
			// The rotation and axis setup happen only on the first call; later calls only add the
			// bodies to the world.
			if (!RoleActor.initialized)
			{
				final Transform transform = new Transform();
				world.getTransformTo(node, transform);
				// A w of 0 makes this a direction. It maps the world's Y axis into the node's own
				// coordinates, so postRotate turns the node about the world's vertical axis.
				final float[] axis = { 0.0f, 1.0f, 0.0f, 0.0f };
				transform.transform(axis);
				node.postRotate(180.0f, axis[0], axis[1], axis[2]);
				if (i == 0)
				{
					RoleActor.instances[i].computeAxes(world);
					RoleActor.instances[i].computeScale();
				}
			}
		}
		RoleActor.initialized = true;
	}
	
	private void computeAxes(final World world)
	{
		final Transform transform = new Transform();
		// For a body that is not skinned, the transform stays identity and the vectors are simply
		// world X and Y.
		if (this.body instanceof SkinnedMesh)
		{
			// This gives the world-to-spine transform, so the vectors are the world's X and Y axes
			// expressed in spine coordinates.
			world.getTransformTo(this.spineGroup, transform);
		}
		final float[] right = { 1.0f, 0.0f, 0.0f, 0.0f };
		transform.transform(right);
		RoleActor.rightVector = new float[3];
		RoleActor.rightVector[0] = right[0];
		RoleActor.rightVector[1] = right[1];
		RoleActor.rightVector[2] = right[2];
		final float[] up = { 0.0f, 1.0f, 0.0f, 0.0f };
		transform.transform(up);
		RoleActor.upVector = new float[3];
		RoleActor.upVector[0] = up[0];
		RoleActor.upVector[1] = up[1];
		RoleActor.upVector[2] = up[2];
	}
	
	public static void attachSprites(final Camera camera)
	{
		for (int i = 0; i < RoleActor.instances.length; ++i)
		{
			RoleActor.instances[i].createSprite(camera);
		}
	}
	
	private void createSprite(final Camera camera)
	{
		this.sprite = MuzzleFlashManager.getInstance().spawn(camera, 1);
		// Parenting the sprite to the hand bone makes it follow the hand's animation. The
		// translate call offsets it within the hand's space.
		this.handGroup.addChild(this.sprite.mesh);
		this.sprite.mesh.translate(-0.03f, 2.0f, -0.2f);
	}
	
	private void computeScale()
	{
		final World world = SceneManager.getInstance().world;
		final float[] positions = ImageLoader.extractPositions((Mesh)this.body, world);
		final float[] bounds = BoundingBox.computeBounds(positions);
		final float[] center = { (bounds[0] + bounds[3]) / 2.0f, 0.0f, (bounds[2] + bounds[5]) / 2.0f };
		// Bounds indices 0/3, 1/4 and 2/5 pair X, Y and Z. For example, extents of 1.2, 6 and 1.5
		// give a modelScale of 2.
		final float sizeX = Math.abs(bounds[0] - bounds[3]);
		final float sizeY = Math.abs(bounds[1] - bounds[4]);
		final float sizeZ = Math.abs(bounds[2] - bounds[5]);
		final float maxXY = Math.max(sizeX, sizeY);
		final float maxSize = Math.max(maxXY, sizeZ);
		RoleActor.modelScale = maxSize / 3.0f;
	}
	
	public static RoleActor findFree()
	{
		for (int i = 0; i < RoleActor.instances.length; ++i)
		{
			if (RoleActor.instances[i].free)
			{
				return RoleActor.instances[i];
			}
		}
		// Returns null when all four actors are bound.
		return null;
	}
	
	public static void resetAll()
	{
		for (int i = 0; i < RoleActor.instances.length; ++i)
		{
			RoleActor.instances[i].free = true;
			RoleActor.instances[i].body.setRenderingEnable(false);
			// Hides the sprite flag of the entity that was bound here.
			if (RoleActor.instances[i].body.getUserObject() != null)
			{
				((Entity)RoleActor.instances[i].body.getUserObject()).showSprite = false;
			}
			// Clearing the user object makes the next bindEntity see no previous entity, so the
			// actor animates at least once.
			RoleActor.instances[i].body.setUserObject(null);
		}
	}
	
	public final void bindEntity(final Entity entity)
	{
		this.free = false;
		// The previous user object shows whether this is the same entity as before, which decides
		// the distance test below.
		final Object previous = this.body.getUserObject();
		this.body.setUserObject(entity);
		this.body.setRenderingEnable(true);
		if (entity.showSprite)
		{
			// Only switched on here. The sprite hides itself after its last frame.
			this.sprite.setActive(true);
		}
		final float[] position = entity.getPosition();
		this.body.setTranslation(position[0], position[1], position[2]);
		this.armGroup.setTransform(entity.armTransform);
		this.spineGroup.setTransform(entity.spineTransform);
		this.legGroup.setTransform(entity.legTransform);
		// an entity that stays bound is only animated while it is near the player
		boolean animate;
		if (entity.animMode != 0 && previous == entity)
		{
			final float[] playerPosition = ActorManager.getInstance().player.getPosition();
			// Uses horizontal distance only, ignoring Y. The limits are 60² normally and 90² when
			// zoomed; for example, dx 50 and dz 40 give 4100, which is animated only when zoomed.
			final float distanceSq = (playerPosition[0] - position[0]) * (playerPosition[0] - position[0]) + (playerPosition[2] - position[2]) * (playerPosition[2] - position[2]);
			float limitSq = 3600.0f;
			if (GameCanvas2.getInstance().zoomed)
			{
				limitSq = 8100.0f;
			}
			if (distanceSq < limitSq)
			{
				animate = true;
			}
			else
			{
				animate = false;
			}
		}
		else
		{
			animate = true;
		}
		if (animate)
		{
			// Passes animSpeed × 50 as the M3G animation time; for example, animSpeed 3 gives 150.
			this.body.animate(entity.animSpeed * 50);
		}
	}
}
