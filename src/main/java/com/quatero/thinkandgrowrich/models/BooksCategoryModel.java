/*
 * Serializable holder of one category's name and books. The book list starts empty and grows
 * through addBook; getBooksModels returns that same list, so changes made through it show in the
 * category.
 */
package com.quatero.thinkandgrowrich.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the catalogue: its name and its books.
 */
public class BooksCategoryModel implements Serializable {
    private String categoryName;
    private ArrayList<BooksModel> booksModels = new ArrayList<>();

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<BooksModel> getBooksModels() {
        return booksModels;
    }

    public void addBook(BooksModel book) {
        booksModels.add(book);
    }
}
