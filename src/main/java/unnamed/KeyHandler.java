/*
 * Turns keys into game input: handleEvent sets ItemEffects flags true and handleAction sets the
 * same flags false, so a flag stays set while its key is held. Flags 1, 2, 7 and 8 follow keys 2,
 * 8, 4 and 6 or the UP, DOWN, LEFT and RIGHT game actions, and flag 0 follows key 5 or FIRE. Other
 * keys pause, cycle weapon slots or buy items. While the scene is paused, keys resume it or go to
 * GameScene.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyHandler extends StateHandler {	
	
	public final void handleEvent(int key, GameCanvas2 c) {		
		int phase=GameLoop.getInstance().phase;
		
		if (!GameScene.getInstance().paused) {
			ItemEffects effects = ItemEffects.getInstance();
	
			// Movement and fire flags are set only in phase 2; the keys below work in any phase
			// while unpaused.
			if (phase == 2) {
				if (key == Canvas.KEY_NUM2) {
					effects.setFlag(1, true);
				} else if (key == Canvas.KEY_NUM8) {
					effects.setFlag(2, true);
				} else if(key == Canvas.KEY_NUM4) {
					effects.setFlag(7, true);
				} else if(key == Canvas.KEY_NUM6) {
					effects.setFlag(8, true);
				} else if (key == Canvas.KEY_NUM5 ||c.getGameAction(key)==Canvas.FIRE) {
					effects.setFlag(0, true);
				} else if (c.getGameAction(key)==Canvas.UP) {
					effects.setFlag(1, true);
				} else if (c.getGameAction(key)==Canvas.DOWN) {
					effects.setFlag(2, true);
				} else if (c.getGameAction(key)==Canvas.LEFT) {
					effects.setFlag(7, true);
				} else if (c.getGameAction(key)==Canvas.RIGHT) {
					effects.setFlag(8, true);
				} else if(key==Canvas.KEY_NUM9){
					Player2 p=ActorManager
							.getInstance().player;
					// Zoom toggles only when the active item has type 11.
					if(p.getInventory().getActiveItem().type==11){
						c.setZoomed(!c.zoomed);
					}
				}
			}
			
			// Keys 0 and # both clear flags with setFlag(-1, false) and pause, setting sceneId to
			// 1 or 0 respectively. While paused, key 0 resumes only from sceneId 1.
			if (key == Canvas.KEY_NUM0){
				effects.setFlag(-1, false);
				GameScene.getInstance().sceneId=1;
				GameScene.getInstance().pause();
			}
			else if (key == Canvas.KEY_NUM1) {
				GameCanvas2.getInstance().setZoomed(false);
	
				InventorySlots m=ActorManager
						.getInstance().player.getInventory();
				int amo=ActorManager
						.getInstance().player.getInventory().slotCounts[2];
				// Slots cycle 1 to 3, or 1 to 2 when slot 3's count is zero, then wrap to 1.
				int b=3;
				if(amo<=0){
					b=2;
				}			
				int slot=m.activeSlot;
				if (slot == b) {
					slot=1;
				} else {
					++slot;
				}
	
				ActorManager.getInstance().player
						.getInventory().selectSlot(slot);
			} else if (key == Canvas.KEY_NUM3) {
				Player2 p=ActorManager
						.getInstance().player;
				int cash=p.money;
	
				InventorySlots m=p.getInventory();
				int slot=m.activeSlot;
				int current=p.getInventory().getActiveCount();
				int count=p.getInventory().getActiveItem().ammo;
				// This is the ceiling of current over count: current 10 and count 4 give 3. Slot 1
				// is capped at 4 and slot 2 at 8; other slots find no item, so nothing is bought.
				int max=current%count==0?current/count:current/count+1;
	
				Item un=null;
				boolean maxed=false;
				switch(slot){
					case 1:{
						if(max>=4)
							maxed=true;
						un=(Item)InventorySlots.entries.elementAt(InventorySlots.specialIndex);
						break;
					}
					case 2:{
						if(max>=8)
							maxed=true;
						un=(Item)InventorySlots.entries.elementAt(InventorySlots.tertiaryIndex);
						break;
					}
				}
	
	
				// A purchase needs enough money and a slot below its cap. The item is then
				// assigned, its cost spent and Panel command 6 sent.
				if(un!=null && un.cost<=cash && maxed==false){
					m.assignItem(un);
					p.spend(un.cost);
					Panel.getInstance().onCommand(6,null);
				}
	
			} else if (key == Canvas.KEY_POUND) {
				effects.setFlag(-1, false);
				GameScene.getInstance().sceneId=0;
				GameScene.getInstance().pause();
			}
		} else {
			if(key==Canvas.KEY_POUND){
				GameScene.getInstance().resume();
			} else if (key == Canvas.KEY_NUM0) {
	
				int id=GameScene.getInstance().sceneId;
				if(GameScene.getInstance().paused && id==1)
					GameScene.getInstance().resume();
	
			} else {
				GameScene.getInstance().onPointerPressed(key,c.getGameAction(key));
			}
		}
	}
	
	/**
	 * Unlike handleEvent, this clears flags in any phase, so a key released after play ends still
	 * resets its flag.
	 */
	public final void handleAction(int key, GameCanvas2 c) {
		if (!GameScene.getInstance().paused) {
			
			ItemEffects effects = ItemEffects.getInstance();
			
			if (key == Canvas.KEY_NUM2) {
				effects.setFlag(1, false);
			} else if (key == Canvas.KEY_NUM8) {
				effects.setFlag(2, false);
			} else if (key == Canvas.KEY_NUM4) {
				effects.setFlag(7, false);
			} else if (key == Canvas.KEY_NUM6) {
				effects.setFlag(8, false);
			} else if (key == Canvas.KEY_NUM5 ||c.getGameAction(key)==Canvas.FIRE) {
				effects.setFlag(0, false);
			} else if (c.getGameAction(key)==Canvas.UP) {
				effects.setFlag(1, false);
			} else if (c.getGameAction(key)==Canvas.DOWN) {
				effects.setFlag(2, false);
			} else if (c.getGameAction(key)==Canvas.LEFT) {
				effects.setFlag(7, false);
			} else if (c.getGameAction(key)==Canvas.RIGHT) {
				effects.setFlag(8, false);
			}
		}else{
			if(key==Canvas.KEY_STAR)
				GameScene.getInstance().resume();
		}
	}
	
}
