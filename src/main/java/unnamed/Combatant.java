/*
 * Abstract base for fighting units: it checks probe positions against boxes stored in the scene's
 * 20-unit grid, rolls enemy shots at the player, and applies incoming hits. Subclasses supply
 * movement, animation and the damage roll. resolveHit calls rollDamage, then this class's
 * applyDamage, and on a killing hit starts animation 0 and reports the kill to the game loop.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

public abstract class Combatant extends GameUnit {

	public float[] position;
	public boolean wasHit=false, hitPlayer=false;
	public boolean alive=true;
	public boolean inCover=false;
	public int state=-1;
	public int frame=0;

	public Combatant(int unitId, String name, int team, int category) {
		super(unitId, name, team, category);
	}

	public abstract void setTarget(int index, float position[]);

	public abstract void moveStep();

	public abstract void startAnimation(int index);

	public abstract void advanceFrame();

	public abstract boolean isFinished();

	/**
	 * Returns a copy of p when no box blocks it, otherwise a new array left at 0,0,0.
	 */
	public final float[] getSafePosition(float p[]) {
		float mesh_p[]=new float[3];
		BoundingBox unit=null;
		if((unit=findBlocker(p))==null) {
			mesh_p[0]=p[0];
			mesh_p[1]=p[1];
			mesh_p[2]=p[2];
		}
		return mesh_p;
	}

	/**
	 * The search square is centred on the unit's current position, not on the argument; only the
	 * radius comes from the sphere at the given position, doubled.
	 */
	public final BoundingBox findBlocker(float position[]) {
		BoundingSphere unit=getBoundsAt(position);
		BoundingSphere unit2=new BoundingSphere(unit.center,unit.radius*2.0f);
		float me_p[]=getPosition();
		float me_radius=unit2.radius;

		float me_minX_f=(me_p[0]-me_radius);
		float me_minY_f=(me_p[2]-me_radius);

		float me_maxX_f=(me_p[0]+me_radius);
		float me_maxY_f=(me_p[2]+me_radius);

		float xy_0[]=SceneManager.getInstance().origin;

		int me_minX_i;
		int me_minY_i;

		int me_maxX_i;
		int me_maxY_i;

		float ftmp0;
		// The first grid index comes from the z offset and the second from the x offset, each
		// divided by the 20-unit cell size. Any quotient below 1, negatives included, becomes 0,
		// so a z offset of 45 gives index 2.
		ftmp0=(me_minY_f-xy_0[1])/20.0f;
		me_minX_i=(ftmp0<1?0:(int)Math.floor(ftmp0));

		ftmp0=(me_minX_f-xy_0[0])/20.0f;
		me_minY_i=(ftmp0<1?0:(int)Math.floor(ftmp0));

		ftmp0=(me_maxY_f-xy_0[1])/20.0f;
		me_maxX_i=(ftmp0<1?0:(int)Math.floor(ftmp0));

		ftmp0=(me_maxX_f-xy_0[0])/20.0f;
		me_maxY_i=(ftmp0<1?0:(int)Math.floor(ftmp0));

		for(int i=me_minX_i; i<=me_maxX_i; i++) {
			Vector[][] grid=SceneManager.getInstance().cells;
			for(int j=me_minY_i; j<=me_maxY_i; j++) {
				if(grid[i][j]==null){
					continue;
				}
				Vector cell=grid[i][j];

				for(int k=0; k<cell.size(); k++){
					BoundingBox unit_ext=(BoundingBox)cell.elementAt(k);

					if(unit_ext.intersectsSphere(unit2)){
						return unit_ext;
					}
				}

			}
		}
		return null;
	}

	public int fire() {
		GameUnit playerUnit=ActorManager.getInstance().player;
		// One roll in five (value 0) hits the player and returns 1; a miss returns 2.
		int val=SharedRandom.random.nextInt(5);
		if(val==0){
			playerUnit.resolveHit(this, inventory.activeSlot, null, null);
			hitPlayer=true;
			return 1;
		}
		return 2;
	}

	public final int resolveHit(GameUnit attacker, int hitType, RayIntersection intersection, World world) {
		if(getHealth()<=0){
			return 0;
		}

		int val=0;

		if(hitType!=3){
			Effects.getInstance().spawn(1, intersection, world, ActorManager.getInstance().player.camera);
		}
		val=rollDamage(attacker, hitType);
		// A rolled 0 is raised to 1, so each hit on a living unit costs at least one point.
		val=(val==0?1:val);
		applyDamage(val);
		if(getHealth()<=0){
			startAnimation(0);
			ActorManager.getInstance().markVisible();
			GameLoop.getInstance().onKill(this);
		}
		return val;
	}

	public abstract int rollDamage(GameUnit unit, int type);

	public final void applyDamage(int value) {
		super.applyDamage(value);
		wasHit=true;
	}

}
