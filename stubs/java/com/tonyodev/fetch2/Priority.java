package com.tonyodev.fetch2;

/**
 * Replacement for the download manager's request priority; the queue runs in order.
 */
public enum Priority {
    HIGH
}
