package com.tonyodev.fetch2;

/**
 * Replacement for the download manager's allowed networks; any network is used.
 */
public enum NetworkType {
    ALL
}
