/*
 * Adapts remote drawer events to the app's listener interfaces. onResponse checks the runtime type
 * of each event. It unpacks a timing event's fields into DrawerTimingListener.onTiming, or a
 * status event's fields into DrawerStateListener.onDrawerStatus.
 */
package app.bridge;

import com.bratatix.cajonaut.remote.DrawerStatusEvent;
import com.bratatix.cajonaut.remote.DrawerTimingEvent;
import com.bratatix.cajonaut.remote.RemoteCallback;
import com.bratatix.cajonaut.remote.RemoteEvent;

import drawer.callback.DrawerStateListener;
import drawer.callback.DrawerTimingListener;

class EventAdapter implements RemoteCallback<RemoteEvent> {
    final RemoteClient owner;
    final DrawerTimingListener eventHandler;
    final DrawerStateListener statusHandler;

    @Override
    public void onResponse(RemoteEvent event) {
        // An event that is neither a timing event nor a status event falls through both branches
        // and is dropped without notice.
        if(event instanceof DrawerTimingEvent){
            DrawerTimingEvent timingEvent = (DrawerTimingEvent) event;
            eventHandler.onTiming(
                    timingEvent.getOpenedAt(),
                    timingEvent.getClosedAt(),
                    timingEvent.getDuration(),
                    timingEvent.getTimeout()
            );
        } else if(event instanceof DrawerStatusEvent) {
            DrawerStatusEvent statusEvent = (DrawerStatusEvent) event;
            statusHandler.onDrawerStatus(
                    statusEvent.getOpenState(),
                    statusEvent.getLockState(),
                    statusEvent.getConnectionState(),
                    statusEvent.getOpenCount(),
                    statusEvent.getLastOpenTime(),
                    statusEvent.getStatusCode()
            );
        }
    }

    /**
     * RemoteClient.sendCommand creates one of these for each drawer-open request. Both listeners
     * are called directly, so each must be non-null whenever its kind of event arrives.
     */
    EventAdapter(RemoteClient owner, DrawerTimingListener eventHandler, DrawerStateListener statusHandler) {
        this.owner = owner;
        this.eventHandler = eventHandler;
        this.statusHandler = statusHandler;
    }
}
