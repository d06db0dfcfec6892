package com.quatero.thinkandgrowrich.models;

import java.io.Serializable;

/**
 * One chapter of a book: its title and the links to its ePub and PDF files.
 */
public class ChaptersModel implements Serializable {
    private String chapterTitle;
    /**
     * A blank link, even a single space, makes the chapter screen report the ePub missing.
     */
    private String ePub;
    private String pdf;

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getePub() {
        return ePub;
    }

    public void setePub(String ePub) {
        this.ePub = ePub;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
}
