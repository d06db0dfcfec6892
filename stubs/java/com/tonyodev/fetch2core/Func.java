package com.tonyodev.fetch2core;

/**
 * Replacement for the download manager's one-result callback.
 */
public interface Func<R> {
    void call(R result);
}
