/*
 * Each run calls refresh() on the target held by its DelayedTaskHolder owner.
 */
package com.bratatix.tpvand2;

class DelayedRunner implements Runnable {
    final DelayedTaskHolder owner;

    @Override
    public void run() {
        this.owner.target.refresh();
    }

    DelayedRunner(DelayedTaskHolder owner) {
        this.owner = owner;
    }
}
