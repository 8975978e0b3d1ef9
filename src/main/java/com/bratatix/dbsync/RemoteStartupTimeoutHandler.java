package com.bratatix.dbsync;

import java.util.concurrent.Executor;

/** Executor of a sync connection's network timeout: runs each task at once on the calling thread. */
class RemoteStartupTimeoutHandler implements Executor {
    final MainService owner;

    RemoteStartupTimeoutHandler(MainService service) {
        this.owner = service;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
