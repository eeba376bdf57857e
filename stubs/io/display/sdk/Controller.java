// Stands in for display.io's Controller: the stand-in is never initialised.
package io.display.sdk;

public class Controller {
    private static final Controller INSTANCE = new Controller();
    private EventListener listener;

    public static Controller getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }
}
