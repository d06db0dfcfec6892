/*
 * Serializable record of one book; because ChaptersModel is Serializable too, the book can be put
 * whole into an Intent or Bundle with its chapters. The chapter list starts empty and is filled
 * through addChapter, and getChaptersList returns the live list. bookCategory is the text
 * BooksAdapter checks for "paid".
 */
package com.quatero.thinkandgrowrich.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One book: its title, cover image link, category and chapters.
 */
public class BooksModel implements Serializable {
    private String booksTitle;
    private String booksImage;
    private String bookCategory;
    private ArrayList<ChaptersModel> chaptersList = new ArrayList<>();

    public String getBooksTitle() {
        return booksTitle;
    }

    public void setBooksTitle(String booksTitle) {
        this.booksTitle = booksTitle;
    }

    public String getBooksImage() {
        return booksImage;
    }

    public void setBooksImage(String booksImage) {
        this.booksImage = booksImage;
    }

    public String getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }

    public ArrayList<ChaptersModel> getChaptersList() {
        return chaptersList;
    }

    public void addChapter(ChaptersModel chapter) {
        chaptersList.add(chapter);
    }
}
