package com.folioreader;

import com.folioreader.model.HighLight;
import com.folioreader.model.locators.ReadLocator;
import com.folioreader.ui.base.OnSaveHighlight;
import com.folioreader.util.AppUtil;
import com.folioreader.util.OnHighlightListener;
import com.folioreader.util.ReadLocatorListener;

import java.util.List;

/**
 * Stand-in for the ePub reader library (a renderer is not rebuilt here). It keeps one instance,
 * its listeners and config, and on openBook records the book's path and the locator it was to
 * open at, where a caller can read them, instead of showing the book. Received highlights are
 * kept the same way.
 */
public class FolioReader {
    private static FolioReader singleton;
    private OnHighlightListener onHighlightListener;
    private ReadLocatorListener readLocatorListener;
    private OnClosedListener onClosedListener;
    private ReadLocator readLocator;
    private String openedBookPath;
    private ReadLocator openedReadLocator;
    private List<? extends HighLight> savedHighLights;

    public interface OnClosedListener {
        void onFolioReaderClosed();
    }

    public static synchronized FolioReader get() {
        if (singleton == null) {
            singleton = new FolioReader();
        }
        return singleton;
    }

    public static synchronized void clear() {
        singleton = null;
    }

    public FolioReader setOnHighlightListener(OnHighlightListener listener) {
        onHighlightListener = listener;
        return this;
    }

    public FolioReader setReadLocatorListener(ReadLocatorListener listener) {
        readLocatorListener = listener;
        return this;
    }

    public FolioReader setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
        return this;
    }

    /**
     * With overrideConfig the config becomes the saved one that AppUtil.getSavedConfig returns.
     */
    public FolioReader setConfig(Config config, boolean overrideConfig) {
        if (overrideConfig || AppUtil.getSavedConfig(null) == null) {
            AppUtil.saveConfig(config);
        }
        return this;
    }

    public FolioReader setReadLocator(ReadLocator readLocator) {
        this.readLocator = readLocator;
        return this;
    }

    public FolioReader openBook(String assetOrSdcardPath) {
        openedBookPath = assetOrSdcardPath;
        openedReadLocator = readLocator;
        return this;
    }

    public void saveReceivedHighLights(List<? extends HighLight> highlights, OnSaveHighlight onSaveHighlight) {
        savedHighLights = highlights;
        // onFinished runs before this returns; the library saves the highlights in the background
        // and calls it afterwards.
        onSaveHighlight.onFinished();
    }

    public String getOpenedBookPath() {
        return openedBookPath;
    }

    public ReadLocator getOpenedReadLocator() {
        return openedReadLocator;
    }

    public List<? extends HighLight> getSavedHighLights() {
        return savedHighLights;
    }
}
