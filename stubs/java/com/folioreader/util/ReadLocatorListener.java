package com.folioreader.util;

import com.folioreader.model.locators.ReadLocator;

/**
 * Stand-in for the ePub reader's listener of the reading position.
 */
public interface ReadLocatorListener {
    void saveReadLocator(ReadLocator readLocator);
}
