package com.folioreader;

/**
 * Stand-in for the ePub reader's settings: the scroll direction and whether read-aloud shows.
 */
public class Config {
    private AllowedDirection allowedDirection;
    private boolean showTts = true;

    public enum AllowedDirection {
        VERTICAL_AND_HORIZONTAL
    }

    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
        return this;
    }

    public Config setShowTts(boolean showTts) {
        this.showTts = showTts;
        return this;
    }

    public boolean isShowTts() {
        return showTts;
    }
}
