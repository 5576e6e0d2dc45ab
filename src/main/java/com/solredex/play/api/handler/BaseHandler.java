/*
 * Turns the networking library's download callbacks into one completion path. Completion or error
 * records the outcome, runs the subclass hook, then finish() sets success, lets the subclass fill
 * the EventEntity carrying the constructor's action, and posts it to the default EventBus. Nothing
 * is posted unless isPersistent() returns true.
 */
package com.solredex.play.api.handler;

import com.galviza.params.EventEntity;

public abstract class BaseHandler implements com.androidnetworking.interfaces.DownloadProgressListener, com.androidnetworking.interfaces.DownloadListener,
        com.androidnetworking.interfaces.DownloadPreCompleteListener<Void> {

    private boolean stored = false;
    /**
     * One entity per handler, created with the handler and reused by every finish call.
     */
    private EventEntity params = new EventEntity();

    public BaseHandler(String action) {
        params.setAction(action);
    }

    public abstract void onPrepare();

    public abstract void onFailurePrepare(com.androidnetworking.error.ANError error);

    @Override
    public void onDownloadComplete() {
        stored = true;
        onPrepare();
        // request fail or great to begin continue other working
        finish(stored);
    }

    @Override
    public void onError(com.androidnetworking.error.ANError error) {
        stored = false;
        // The failure hook runs before finish, so a subclass can record error details that
        // fillParams then puts into the event.
        onFailurePrepare(error);
        finish(stored);
    }

    protected final void finish(boolean isSuccess) {
        if (isPersistent()) {
            params.success = isSuccess;
            fillParams(params);
            postEvent(params);
        }
    }

    public abstract boolean isPersistent();

    public abstract void fillParams(EventEntity entity);

    /**
     * all request state should post to event bus
     */
    public void postEvent(EventEntity entity) {
        org.greenrobot.eventbus.EventBus.getDefault().post(entity);
    }

}
