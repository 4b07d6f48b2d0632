package unnamed;

public abstract class StateHandler {
    private static StateHandler instance;

    /**
     * Lazily built from Settings' state handler class. A failure yields null and is retried next call.
     */
    public static StateHandler getInstance() {
        if (instance == null) {
            try {
                instance = (StateHandler) Settings.getImpl().getStateHandlerClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public abstract void handleEvent(int eventCode, GameCanvas2 canvas);

    public abstract void handleAction(int actionCode, GameCanvas2 canvas);
}
