/*
 * Builds the home screen's vertical list of categories. Each row holds a name, a "view more" link
 * and a nested horizontal BooksAdapter over that category's books. Book taps in the nested list go
 * to this adapter's listener through onBookClick, and the link reports the whole category through
 * onCategoryClick. SHOW_SHIMMER turns every row into a loading placeholder and fixes the count at
 * three, without touching categoryList; filterList replaces the list and redraws.
 */
package com.quatero.thinkandgrowrich.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatero.thinkandgrowrich.databinding.CategoryRecyclerLayoutBinding;
import com.quatero.thinkandgrowrich.models.BooksCategoryModel;
import com.quatero.thinkandgrowrich.models.BooksModel;

import java.util.ArrayList;

/**
 * Shows one row a category: its name, its books in a horizontal list and a link to all of them.
 * While SHOW_SHIMMER is true the rows are loading placeholders.
 */
public class BooksCategoryAdapter extends RecyclerView.Adapter<BooksCategoryAdapter.ViewHolder> {
    /**
     * Three placeholder rows while loading.
     */
    private static final int SHIMMER_ITEMS = 3;
    public boolean SHOW_SHIMMER;
    private final Context context;
    private ArrayList<BooksCategoryModel> categoryList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onCategoryClick(BooksCategoryModel categoryModel);

        void onBookClick(BooksModel booksModel);
    }

    public BooksCategoryAdapter(Context context, ArrayList<BooksCategoryModel> categoryList, OnItemClickListener listener, boolean showShimmer) {
        this.context = context;
        this.categoryList = categoryList;
        this.listener = listener;
        this.SHOW_SHIMMER = showShimmer;
    }

    public void filterList(ArrayList<BooksCategoryModel> filteredList) {
        categoryList = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CategoryRecyclerLayoutBinding binding = CategoryRecyclerLayoutBinding.inflate(LayoutInflater.from(context), parent, false);
        // The horizontal layout manager is set once per created holder, so recycled rows keep it
        // and a bind only swaps the adapter.
        binding.booksRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Placeholder rows hide the title bar and the nested list. The real branch below shows
        // them again, which matters because a holder can be recycled from one state into the
        // other.
        if (SHOW_SHIMMER) {
            holder.binding.loadingLayout.setVisibility(View.VISIBLE);
            holder.binding.loading.setVisibility(View.VISIBLE);
            holder.binding.topContainer.setVisibility(View.GONE);
            holder.binding.booksRecyclerView.setVisibility(View.GONE);
            return;
        }
        BooksCategoryModel category = categoryList.get(position);
        holder.binding.loadingLayout.setVisibility(View.GONE);
        holder.binding.topContainer.setVisibility(View.VISIBLE);
        holder.binding.booksRecyclerView.setVisibility(View.VISIBLE);
        holder.binding.categoryTxt.setText(category.getCategoryName());
        // A new nested adapter per bind, built with shimmer off, shows this category's covers at
        // once. A recycled row therefore never keeps the previous category's books.
        holder.binding.booksRecyclerView.setAdapter(new BooksAdapter(context, category.getBooksModels(), listener::onBookClick, false));
        holder.binding.viewMoreTxt.setOnClickListener(v -> listener.onCategoryClick(category));
    }

    @Override
    public int getItemCount() {
        return SHOW_SHIMMER ? SHIMMER_ITEMS : categoryList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CategoryRecyclerLayoutBinding binding;

        ViewHolder(CategoryRecyclerLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
