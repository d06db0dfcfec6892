package com.folioreader.model;

/**
 * Stand-in for the ePub reader's highlight: what a highlight handed to the reader must tell.
 */
public interface HighLight {
    enum HighLightAction {
        NEW, DELETE, MODIFY
    }

    String getUUID();
}
