package com.quatero.thinkandgrowrich.utils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.folioreader.model.HighLight;

/**
 * A highlight read by Jackson from the bundled highlights asset and handed to the reader.
 */
public class HighlightData implements HighLight {
    /**
     * Jackson fills this private field through the annotation, since there is no setter.
     */
    @JsonProperty("uuid")
    private String uuid;

    @Override
    public String getUUID() {
        return uuid;
    }
}
