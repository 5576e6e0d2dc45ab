package com.solredex.play.api.handler;

import com.galviza.params.EventEntity;

public abstract class BaseHandler implements com.androidnetworking.f.d, com.androidnetworking.f.e,
        com.androidnetworking.f.f<Void> {

    private boolean stored = false;
    private EventEntity params = new EventEntity();

    public BaseHandler(String action) {
        params.setAction(action);
    }

    public abstract void onPrepare();

    public abstract void onFailurePrepare(com.androidnetworking.d.a_2 error);

    @Override
    public void a() {
        stored = true;
        onPrepare();
        // request fail or great to begin continue other working
        finish(stored);
    }

    @Override
    public void a(com.androidnetworking.d.a_2 error) {
        stored = false;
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
        org.greenrobot.eventbus.c.a().c(entity);
    }

}
