package com.zendeza.game.fps.microcs;

import unnamed.GameLoader;
import unnamed.InventorySlots;
import unnamed.Item;
import unnamed.KeyHandler;
import unnamed.Settings;
import unnamed.Unit;

/**
 * This game's choices for the engine: its screens, 3D units on the pooled bodies, the AI driver,
 * scenery hit effects, the menu's loadout, and rounds that restart by themselves.
 */
public final class MicroCsSettings extends Settings {

    public boolean isFeatureEnabled() {
        return true;
    }

    public boolean showsSparks() {
        return true;
    }

    public boolean showsSmoke() {
        return true;
    }

    public Class getScreenClass() {
        return MicroCsScreen.class;
    }

    public Class getPanelClass() {
        return MicroCsPanel.class;
    }

    public Class getSceneClass() {
        return MicroCsScene.class;
    }

    public Class getUnitClass() {
        return Unit.class;
    }

    public Class getLoaderClass() {
        return GameLoader.class;
    }

    public Class getMenuClass() {
        return MicroCsScreen.class;
    }

    public Class getStateHandlerClass() {
        return KeyHandler.class;
    }

    public boolean usesLoadout() {
        return true;
    }

    public boolean isLoaded() {
        return false;
    }

    // This game has nothing to load or drop at these steps.
    public void pause() {
    }

    public void reset() {
    }

    public void stop() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void release() {
    }

    public void update() {
    }

    /**
     * Registers the items; their order gives their indexes.
     */
    public void registerItems() {
        InventorySlots.register(new Item(10, 30, 90, 0));   // rifle
        InventorySlots.register(new Item(11, 10, 30, 0));   // sniper rifle
        InventorySlots.register(new Item(20, 12, 36, 0));   // pistol
        InventorySlots.register(new Item(30, 1, 1, 0));     // grenade
        InventorySlots.register(new Item(50, 0, 0, 200));   // rifle ammunition
        InventorySlots.register(new Item(51, 0, 0, 100));   // pistol ammunition
        InventorySlots.register(new Item(60, 0, 0, 650));   // armour
    }
}
