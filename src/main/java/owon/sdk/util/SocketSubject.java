/*
 * Fans socket status changes and parsed responses out to registered SocketListener objects through
 * one process-wide instance. dispatchResponse and dispatchStatus call listeners in the order they
 * were added, on whichever thread calls the dispatch method.
 */
package owon.sdk.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import owon.sdk.entity.ResponseBean;

/**
 * Only getInstance is synchronized. The listener list is copy-on-write, so listeners may be added
 * and removed on the UI thread while a network thread dispatches.
 */
public class SocketSubject {

    static final String TAG = "SocketSubject";
    private static SocketSubject instance;

    public static synchronized SocketSubject getInstance(){
        if(instance == null){
            instance = new SocketSubject();
        }
        return instance;
    }

    /**
     * Static, so the list is shared even across separate instances.
     */
    private static List<SocketListener> listeners = new
            CopyOnWriteArrayList<>();

    public void addListener(SocketListener listener){

        // A null listener is ignored, and an object that is already registered (compared by
        // identity) is not added a second time.
        if (listener != null) {
            for (SocketListener list : listeners
                 ) {
                if(list == listener){
                    return;
                }
            }

            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener){

        listeners.remove(listener);

    }

    public void dispatchResponse(ResponseBean responseBean){

        for (SocketListener listener : listeners
             ) {
            if(listener == null){
                listeners.remove(listener);
                return;
            }
            // If a listener throws, the exception leaves the loop, and listeners after it miss
            // this dispatch.
            listener.onResponse(responseBean);
        }

    }

    public void dispatchStatus(int status){
        for (SocketListener listener : listeners
             ) {
            if(listener == null){
                listeners.remove(listener);
                return;
            }
            listener.onStatusChanged(status);
        }
    }


}
