/*
 * Holds one E monitor and calls its c method while holding this object's lock, so concurrent
 * release calls run one at a time.
 */
package app.sync;

import j.E;

public final class ResourceLock {

    public final E monitor = new E();

    public final void release() {
        synchronized (this) {
            monitor.c();
        }
    }
}
