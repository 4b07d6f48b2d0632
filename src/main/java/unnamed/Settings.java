/*
 * Abstract settings singleton whose concrete class is found by name and created on first use. It
 * exposes feature flags, the Class objects that other code instantiates or compares against, and
 * lifecycle hooks such as pause, resume and stop.
 */
package unnamed;

public abstract class Settings {

    private static Settings instance;
    /**
     * Caches the resolved class so that Class.forName runs only the first time.
     */
    public static Class implClass;

    // creates the concrete settings on first use; the implementing class is looked up by name
    public static Settings getImpl() {
        if (instance == null) {
            try {
                Class impl = null;
                try {
                    Class cached = implClass;
                    if (cached == null) {
                        try {
                            cached = Class.forName("com.zendeza.game.fps.microcs.MicroCsSettings");
                        } catch (ClassNotFoundException e) {
                            // An Error, so the catch (Exception) below does not catch it and it
                            // propagates out of getImpl.
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        implClass = cached;
                    }
                    impl = cached;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Instantiation failures are printed and leave instance null, so getImpl returns
                // null and tries again on the next call.
                instance = ((Settings) impl.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    public abstract boolean isFeatureEnabled();
    public abstract boolean showsSparks();
    public abstract boolean showsSmoke();
    public abstract Class getScreenClass();
    public abstract Class getPanelClass();
    public abstract Class getSceneClass();
    public abstract Class getUnitClass();
    public abstract Class getLoaderClass();
    public abstract Class getMenuClass();
    public abstract Class getStateHandlerClass();
    public abstract boolean usesLoadout();
    public abstract boolean isLoaded();
    public abstract void pause();
    public abstract void reset();
    public abstract void stop();
    public abstract void resume();
    public abstract void start();
    public abstract void release();
    public abstract void update();
    public abstract void registerItems();
}
