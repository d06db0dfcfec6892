package com.folioreader.ui.base;

/**
 * Stand-in for the ePub reader's callback once received highlights are saved.
 */
public interface OnSaveHighlight {
    void onFinished();
}
