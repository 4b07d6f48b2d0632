/*
 * Plays weapon sounds from small pools of prefetched WAV players, rotating through each pool so a
 * shot can start while an earlier clip of the same weapon still plays. loadSounds fills the pools
 * once, and play picks the pool by sound type. playerUpdate, registered on every player, rewinds
 * each clip when it ends so it can play again. release closes all players and clears the pools,
 * after which loadSounds builds them anew.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager implements PlayerListener {
    private static SoundManager singleton=null;
    private Player[] rifleSounds;
    private Player[] sniperSounds;
    private Player[] pistolSounds;
    private Player[] grenadeSounds;
    private Player[] extraSounds;
    private int rifleIndex;
    private int sniperIndex;
    private int pistolIndex;
    private int grenadeIndex;
    private int extraIndex;

    private SoundManager() {
    }

    public static SoundManager getInstance(){		
        if( singleton==null ){
            singleton=new SoundManager();
        }
        return singleton;
    }

    public final void loadSounds(){		
        // A non-null rifle pool means the pools already exist, so repeated calls do nothing.
        if(rifleSounds!=null){
            return;
        }

        rifleSounds=createPlayers("/res/sound/rifle.wav", 4);
        rifleIndex=0;

        sniperSounds=createPlayers("/res/sound/snipper.wav", 4);
        sniperIndex=0;

        pistolSounds=createPlayers("/res/sound/pistol.wav", 2);
        pistolIndex=0;

        grenadeSounds=createPlayers("/res/sound/grenade.wav", 2);
        grenadeIndex=0;
    }

    private Player[] createPlayers(String name, int count){	
        Player[] sound=new Player[count];

        for(int i=0; i<count; i++){
            sound[i]=createPlayer(name);
        }

        return sound;
    }

    private Player createPlayer(String name){ 	
        Player sound=null;
        try{
            InputStream in=getClass().getResourceAsStream(name);
            sound=Manager.createPlayer(in, "audio/x-wav");
            // Each player is realized and prefetched up front so start has little delay. Any
            // failure is printed and leaves a null entry, which playClip ignores.
            sound.realize();
            sound.prefetch();
            sound.addPlayerListener(SoundManager.this);
        } catch(Exception e) {
            System.out.println(e);
        }
        return sound;
    }

    public final void play(int soundType) {
        switch(soundType) {

            case 1:
                playClip(rifleSounds[rifleIndex]);
                // Each modulus must match the pool size made in loadSounds: 4 for rifle and
                // sniper, 2 for pistol and grenade.
                rifleIndex=(rifleIndex+1)%4;
                break;

            case 2:
                playClip(sniperSounds[sniperIndex]);
                sniperIndex=(sniperIndex+1)%4;
                break;

            case 3:
                playClip(pistolSounds[pistolIndex]);
                pistolIndex=(pistolIndex+1)%2;
                break;

            case 4:
                playClip(grenadeSounds[grenadeIndex]);
                grenadeIndex=(grenadeIndex+1)%2;
                break;

            case 21:
                // No extra sounds are loaded by loadSounds.
                if(extraSounds!=null){
                    playClip(extraSounds[extraIndex]);
                    extraIndex=(extraIndex+1)%4;
                }
                break;

            default:
                break;
        }
    }

    private static void playClip(Player clip){ 	
        // A clip that is still playing is STARTED rather than PREFETCHED, so it is skipped and
        // that shot is silent; the index still advances.
        if(clip==null || clip.getState()!=Player.PREFETCHED) {
            return;
        }

        try {
            // Rewinding first makes a clip that stopped part-way replay from the start.
            clip.setMediaTime(0L);
            clip.start();
        } catch(Exception e) {
            System.out.println("Could not play sound ");
        }
    }

    public final void playerUpdate(Player clip, String event, Object obj){ 
        // Rewinding at end of media readies the clip for the next playClip.
        if(event==PlayerListener.END_OF_MEDIA) {
            try {
                clip.stop();
                clip.setMediaTime(0L);
            } catch(Exception e){}
        }
    }

    private void closeAll(){ 
        if(rifleSounds!=null){
            // The loop counts equal the pool sizes made in loadSounds.
            for(int i=0; i<4; i++){
                if(rifleSounds[i]!=null) rifleSounds[i].close();
            }
        }

        if(sniperSounds!=null){
            for(int i=0; i<4; i++){
                if(sniperSounds[i]!=null) sniperSounds[i].close();
            }
        }

        if(pistolSounds!=null){
            for(int i=0; i<2; i++){
                if(pistolSounds[i]!=null) pistolSounds[i].close();
            }
        }

        if(grenadeSounds!=null){
            for(int i=0; i<2; i++){
                if(grenadeSounds[i]!=null) grenadeSounds[i].close();
            }
        }

        if(extraSounds!=null){
            for(int i=0; i<4; i++){
                if(extraSounds[i]!=null) extraSounds[i].close();
            }
        }
    }

    /**
     * The pools are nulled after closing so that loadSounds will create new players.
     */
    public final void release(){   	
        closeAll();
        rifleSounds=null;
        sniperSounds=null;
        pistolSounds=null;
        grenadeSounds=null;
        extraSounds=null;
    }

}
