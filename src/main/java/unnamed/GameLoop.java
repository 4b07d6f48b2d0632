/*
 * Runs a match on a thread that paints frames and steps a phase value: 1 is the opening countdown,
 * 2 is play, 3 is the closing countdown, 4 restarts and 5 stops. Countdowns are CountdownTask
 * objects ticked once a second by a java.util.Timer. start launches the thread, stop sets phase 5,
 * and onKill, called from Combatant.resolveHit, sets lastResult to end play. On phase 4 the
 * finished thread calls start again, so each round runs on a new thread.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public final class GameLoop implements Runnable {
	private static GameLoop singleton;
	public int mode;
	/**
	 * Declared volatile because stop writes it and key handling reads it from other threads while
	 * run polls it.
	 */
	public volatile int phase=1;
	public CountdownTask countdown;
	public GameCanvas2 worker;
	public int lastResult=0;

	private int roundsWon=0;

	private int roundsLost=0;

	private GameLoop() {
	}

	public static GameLoop getInstance() {
		if (singleton == null) {
			singleton = new GameLoop();
		}
		return singleton;
	}

	public final void start() {
		ActorManager.getInstance().updateAll();

		if(Settings.getImpl().isFeatureEnabled()) {
			SceneRenderer sceneRenderer=SceneRenderer.getInstance();
		    sceneRenderer.render(SceneManager.getInstance().world);
		}

		phase=1;
		lastResult=0;
		Thread gameLoop=new Thread(this);
		gameLoop.start();
	}

	public final void stop() {
		this.phase = 5;
	}

	private void endGame() {
		if(mode==1) {
			BluetoothServer.getInstance().stop();
			ServerSession ses=ServerSession.getInstance();
			if(ses!=null) {
				ses.disconnect();
				ServerSession.clearInstance();
			}
		}else if(mode==2) {
			BluetoothScanner.getInstance().connection.close();
		}
		roundsWon=0;
		roundsLost=0;
		GameLoader.resetState();
		GameLoader.releaseResources();
	}

	public final void run() {
		Timer timer=new Timer();
		countdown=new CountdownTask(2);

		// In mode 2 the tasks are built but never scheduled on this timer.
		if(mode!=2)
			timer.schedule(countdown, 0, 1000);
		int seconds_t = 120;

		this.worker=null;
		this.worker = new GameCanvas2();

		while(true) {
			if(this.phase==4||this.phase==5){
				break;
			}

			try {
				this.worker.paintNextFrame();

				// The 2-second opening count hands over to play. A 120-second count starts only on
				// timed levels; otherwise countdown stays null and the timed checks below skip it.
				if(this.phase==1 && countdown.remaining==0){
					this.phase=2;
					countdown=null;
					if(SceneManager.getInstance().getLevel().timed){
						countdown=new CountdownTask(seconds_t);
						if(mode!=2)
							timer.schedule(countdown,0,1000);
					}
				}

				if(this.phase==2){
					// Play ends on timeout, on a wiped-out team or on the player's death, checked
					// in that order. Each path starts a 3-second closing count.
					if(SceneManager.getInstance().getLevel().timed && countdown.remaining==0){
						this.phase=3;
						ItemEffects.getInstance().setFlag(-1, false);
						countdown=new CountdownTask(3);
						if(mode!=2)
							timer.schedule(countdown,0,1000);
					}else if(this.lastResult!=0){
						this.phase=3;
						ItemEffects.getInstance().setFlag(-1, false);
						if(SceneManager.getInstance().getLevel().timed){
							countdown.cancel();
						}
						countdown=new CountdownTask(3);
						if(mode!=2)
							timer.schedule(countdown,0,1000);
					}else if(ActorManager.getInstance().player.getHealth()<=0){
						this.phase=3;
						ItemEffects.getInstance().setFlag(-1, false);
						if(SceneManager.getInstance().getLevel().timed){
							countdown.cancel();
						}
						countdown=new CountdownTask(3);
						if(mode!=2)
							timer.schedule(countdown,0,1000);
					}
				}else if(this.phase==3){
					if(!Settings.getImpl().isLoaded()){
						if(countdown.remaining==0)
							this.phase=4;
					}else{
						// When Settings reports loaded, this branch never sets phase 4, and pause
						// is called on every pass while the count reads 2.
						if(countdown.remaining==2){
							GameScene.getInstance().pause();
						}
					}
				}

				try {
					Thread.yield();
				} catch(Exception e){}
			} catch(Exception e){System.out.println(e);}
		}
		timer.cancel();

		if(this.phase==5){
			endGame();
		}

		if(this.phase==4){
			start();
		}
	}

	/**
	 * Sets lastResult only when no unit of the killed unit's team is still alive: 2 if that team
	 * is 0, otherwise 1.
	 */
	public final void onKill(GameUnit unit) {
		int team=unit.getTeam();
		boolean allDead=true;

		Hashtable actors=ActorManager.getInstance().entities;
		Enumeration e=actors.keys();
		while(e.hasMoreElements()){
			GameUnit obj=(GameUnit)actors.get(e.nextElement());
			if(obj.getTeam()==team && obj.getHealth()>0){
				allDead=false;
				break;
			}
		}

		if(allDead){
			if(unit.getTeam()==0){
				lastResult=2;
				++roundsLost;
			}else{
				lastResult=1;
				++roundsWon;
			}
		}
	}

}
