/*
 * A combatant drawn as a textured square mesh whose texture is swapped frame by frame from six
 * shared textures. update builds the mesh, adds it to the scene world and gives it an inventory.
 * onDestroy, also reached through spawn, moves it to its spawn point and resets health, rotation
 * and weapon. setTarget stores a displacement and starts an animation; moveStep and advanceFrame
 * then run per step until isFinished reports that six frames have passed.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Role extends Combatant {

	public Node mesh;
	private static Texture2D[] frameTextures;
	private Transform transform2;
	/**
	 * Each row holds a state's first texture index and its frame count; both states show textures
	 * 0 to 5.
	 */
	public static int[][] frameRanges={{0,6},{0,6}};

	public Role(int unitId, String name, int team, int category) {
		super(unitId, name, team, category);
	}

	public static void loadTextures() {
		Image2D[] frames=ImageLoader.loadFrames("/res/role/roles.png",6,32);
		frameTextures=new Texture2D[6];
		for(int i=0;i<frameTextures.length;i++) {
			frameTextures[i]=new Texture2D(frames[i]);
			// Nearest filtering avoids blurring the small frames, clamping stops the opposite edge
			// wrapping in, and FUNC_REPLACE uses the texel colour alone.
			frameTextures[i].setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
			frameTextures[i].setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
			frameTextures[i].setBlending(Texture2D.FUNC_REPLACE);
		}
	}

	
	public final void update() {
		attach(SceneManager.getInstance().world);
	}

	/**
	 * Clears the inventory and all transforms, so methods using transform2, bounds or position need
	 * attach to run again first.
	 */
	public final void render() {
		inventory.releaseArrays();
		inventory=null;
		transform2=null;
		bounds=null;
		position=null;
	}

	private void attach(World world) {
		buildMesh();
		transform2=new Transform();
		transform2.setIdentity();
		mesh.setTransform(transform2);
		world.addChild(mesh);
		inventory=new InventorySlots();
	}

	private void buildMesh() {
		//Build Role
		float f2=.25f;
		short as[]=new short[4*3];
		// The four corners are (-1,-1), (1,-1), (1,1) and (-1,1) at z 0. With the 0.25 position
		// scale and the later 10x mesh scale, the square is 5 units wide.
		as[0]=-1; as[1]=-1; as[3]=1; as[4]=-1; as[6]=1; as[7]=1; as[9]=-1; as[10]=1; 
		VertexArray vertexarray=new VertexArray(as.length/3,3,2);
		vertexarray.set(0,as.length/3,as);

		short as1[]=new short[2*4];
		// The lower corners take t=1 and the upper corners take t=0.
		as1[1]=1; as1[2]=1; as1[3]=1; as1[4]=1;
		VertexArray vertexarray1=new VertexArray(as1.length/2,2,2);
		vertexarray1.set(0,as1.length/2,as1);
		VertexBuffer vertexbuffer=new VertexBuffer();
		vertexbuffer.setPositions(vertexarray,f2,null);
		vertexbuffer.setTexCoords(0,vertexarray1,1.0f,null);
		// Strip order 1,2,0,3 gives the triangles 1-2-0 and 2-0-3, which cover the square.
		int ai1[]=new int[]{1,2,0,3};
		TriangleStripArray trianglestriparray=new TriangleStripArray(ai1,new int[] {4});
		Appearance appearance=new Appearance();
		mesh=new Mesh(vertexbuffer,trianglestriparray,appearance);
		CompositingMode compositingmode=new CompositingMode();
		// Transparent texels of the sprite are blended away.
		compositingmode.setBlending(CompositingMode.ALPHA);
		appearance.setCompositingMode(compositingmode);
		mesh.scale(10,10,10);
	}

	public final void spawn() {
		onDestroy();
	}

	public final void onDestroy(){
		float[] p=SceneManager.getInstance().getLevel().spawnPoints;
		// Each unit has three floats, so unitId 2 reads spawnPoints[3..5].
		int index = (unitId-1)*3;
		mesh.setTranslation(p[index++],p[index++],p[index++]);
		((Mesh)mesh).getAppearance(0).setTexture(0, frameTextures[frameRanges[1][0]]);
		transform2.setIdentity();
		mesh.setTransform(transform2);
		speed=0;
		heading=0;
		// A dead unit's inventory is refreshed before the primary item is reassigned.
		if(health<=0) {
			inventory.refresh();
		}
		Item item=(Item)InventorySlots.entries.elementAt(InventorySlots.primaryIndex);
		inventory.assignItem(item);
		inventory.selectSlot(1);
		health=100;
		updateBounds();
	}

	public final void updateBounds() {
		float mesh_p[]=new float[3];
		mesh.getTranslation(mesh_p);
		bounds=new BoundingSphere(mesh_p,1);
	}

	public final int rollDamage(GameUnit unit, int type) {
		int state=0;
		switch(type){
		case 1:
			state=unit.getInventory().getActiveItem().type==11 ?
					getHealth() : SharedRandom.random.nextInt(90);
			break;
		case 2:
			
			state=SharedRandom.random.nextInt(60);
			break;
		case 3:
			state=SharedRandom.random.nextInt(6)*20;
			break;
		}
		return state;
	}

	public final void setTarget(int unit, float position[]) {

		// position holds a displacement here; each moveStep applies a sixth of it, so six calls
		// cover all of it.
		this.position=position;

		startAnimation(unit);
		moveBounds(position);
	}

	public final void moveStep() {
		int value=frameRanges[1][1];
		mesh.translate(position[0] / value,
						position[1] / value,
						position[2] / value);
	}

	public final float getSpeedScale(float f) {
		return 0;
	}

	public final float getTurnScale(float f) {
		return 0;
	}

	/**
	 * Rotates about Y and keeps heading in step. turnRight turns the opposite way.
	 */
	public final float turnLeft(float f1) {
		transform2.postRotate(f1,0,1,0);
		mesh.setTransform(transform2);
		heading+=f1;
		return f1;
	}

	public final float turnRight(float f) {
		transform2.postRotate(-f,0,1,0);
		mesh.setTransform(transform2);
		heading-=f;
		return f;
	}

	public final void startAnimation(int unit) {
		state=unit;
		frame=1;
	}

	public final void advanceFrame() {
		if(isFinished()){
			return;
		}
		if(alive){
			// Frames 1 to 6 map to textures start+0 to start+5. A dead unit still counts frames
			// but keeps its texture.
			int frame_j=frameRanges[state][0] + (frame-1);			
			Appearance appearance=((Mesh)mesh).getAppearance(0);
			appearance.setTexture(0,frameTextures[frame_j]);
		}
		++frame;
	}

	public final boolean isFinished() {
		if (state == -1) {
			return true;
		}
		// With a count of 6, frame 7 ends the animation; state -1 means no animation has started.
		if (frame > frameRanges[state][1]) {
			return true;
		}
		return false;
	}

	public final float[] getPosition() {
		float mesh_p[]=new float[3];
		mesh.getTranslation(mesh_p);
		return mesh_p;
	}

}
