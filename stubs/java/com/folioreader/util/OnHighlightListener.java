package com.folioreader.util;

import com.folioreader.model.HighLight;

/**
 * Stand-in for the ePub reader's listener of highlight changes.
 */
public interface OnHighlightListener {
    void onHighlight(HighLight highlight, HighLight.HighLightAction type);
}
