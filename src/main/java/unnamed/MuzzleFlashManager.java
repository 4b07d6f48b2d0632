/*
 * Creates muzzle-flash sprites for two weapon ids from frame strips that are loaded once into
 * static arrays. Every spawned flash is kept in a list, and updateAll steps each one by one frame
 * per call. loadImages must run before spawn. clearFlashes drops the list, and the next spawn
 * recreates it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Image2D;

public final class MuzzleFlashManager {

    // Singleton
    private static MuzzleFlashManager instance=null;

    private Vector flashes;

    public static Image2D[] flashFramesR;
    public static Image[] flashImagesR;

    public static Image2D[] flashFramesP;
    public static Image[] flashImagesP;

    private MuzzleFlashManager() {
        flashes=new Vector();
    }

    public static MuzzleFlashManager getInstance() {
        if(instance==null) {
            instance=new MuzzleFlashManager();
        }
        return instance;
    }

    public static void loadImages() { 
        flashImagesR=new Image[3];
        // Weapon 1 gets three frames and weapon 2 gets one.
        flashFramesR=ImageLoader.loadFrames("/res/image2d/muzzleflash_r.png", 3, 32, flashImagesR);

        flashImagesP=new Image[1];
        flashFramesP=ImageLoader.loadFrames("/res/image2d/muzzleflash_p.png", 1, 32, flashImagesP);
    }

    public final FrameSprite spawn(Camera camera, int weaponId) {
        FrameSprite flash;
        Image2D[] frames=null;

        if(flashes==null) {
            flashes=new Vector();
        }

        // Any other weaponId leaves frames null.
        if(weaponId==1) {
            frames=flashFramesR;
        } else if(weaponId==2) {
            frames=flashFramesP;
        }

        flash=new FrameSprite(frames, camera, 3.0f);
        // Picking is disabled so M3G pick rays ignore the flash.
        flash.mesh.setPickingEnable(false);
        flashes.addElement(flash);
        return flash;
    }

    public final void updateAll() {
        if(flashes==null) {
            return;
        }

        // Flashes are never removed here, so the list grows until clearFlashes.
        for(int i=0; i<flashes.size(); i++) {
            Object element=flashes.elementAt(i);
            FrameSprite flash=null;

            if(element==null){
                continue;
            } else{
                flash=(FrameSprite)element;
            }

            flash.advanceFrame();
        }

    }

    public final void clearFlashes() {
        flashes=null;
    }

    public static void releaseImages() {
        flashFramesR = null;
        flashFramesP = null;
    }
    
}
