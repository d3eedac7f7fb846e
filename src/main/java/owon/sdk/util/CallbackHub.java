/*
 * Lazily created singleton that forwards events of three or four ints to at most one registered
 * Listener. setListener replaces any earlier listener, and events sent while none is set are
 * dropped.
 */
package owon.sdk.util;

public class CallbackHub {
    /**
     * The single receiver of both notify methods. Setting it to null turns delivery off.
     */
    private Listener listener;

    public void notifyListener(int sendWhat, int handle, int center) {
        if (this.listener != null) {
            this.listener.onEvent(sendWhat, handle, center);
        }
    }

    public void notifyListener(int what, int handle, int center, int timeout) {
        if (this.listener != null) {
            this.listener.onEvent(what, handle, center, timeout);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private CallbackHub() {
    }

    static CallbackHub instance;

    public static CallbackHub getInstance() {
        if (instance == null) {
            instance = new CallbackHub();
        }
        return instance;
    }

    public static interface Listener {
        public void onEvent(int what, int a1, int a2);

        public void onEvent(int what, int a1, int a2, int a3);
    }
}
