/*
 * Binds book covers into a RecyclerView, either as loading placeholders or as the books in
 * booksList. getItemCount and onBindViewHolder both branch on SHOW_SHIMMER, so while it is true
 * six placeholder rows are bound and the list is never read. filterList swaps in another list and
 * redraws every row. Each real row loads its cover through Glide and reports taps to the listener.
 * The lock is worked out at bind time from the book's category text and the stored premium flag.
 */
package com.quatero.thinkandgrowrich.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatero.thinkandgrowrich.databinding.BooksRecyclerLayoutBinding;
import com.quatero.thinkandgrowrich.models.BooksModel;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;

import java.util.ArrayList;

/**
 * Shows book covers. While SHOW_SHIMMER is true it shows loading placeholders instead of the
 * books; a book of a "paid" category carries a lock for a user who is not premium.
 */
public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.ViewHolder> {
    /**
     * Number of placeholder rows shown while loading, whatever the list's size.
     */
    private static final int SHIMMER_ITEMS = 6;
    /**
     * Read on every bind and count, so a change shows only once rows are rebound, for example
     * through filterList or a notify call.
     */
    public boolean SHOW_SHIMMER;
    private final Context context;
    private ArrayList<BooksModel> booksList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BooksModel booksModel);
    }

    public BooksAdapter(Context context, ArrayList<BooksModel> booksList, OnItemClickListener listener, boolean showShimmer) {
        this.context = context;
        this.booksList = booksList;
        this.listener = listener;
        this.SHOW_SHIMMER = showShimmer;
    }

    public void filterList(ArrayList<BooksModel> filteredList) {
        booksList = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(BooksRecyclerLayoutBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (SHOW_SHIMMER) {
            holder.binding.loading.setVisibility(View.VISIBLE);
            holder.binding.bookImage.setVisibility(View.INVISIBLE);
            holder.binding.lockImg.setVisibility(View.GONE);
            // A recycled holder may still carry a book's click listener, so it is cleared to keep
            // placeholders from responding to taps.
            holder.binding.booksLayout.setOnClickListener(null);
            return;
        }
        BooksModel book = booksList.get(position);
        holder.binding.loading.setVisibility(View.GONE);
        holder.binding.bookImage.setVisibility(View.VISIBLE);
        holder.binding.bookImage.setContentDescription(book.getBooksTitle());
        Glide.with(context).load(book.getBooksImage()).into(holder.binding.bookImage);
        // The test is a case-insensitive substring match, so a category "Paid Books" matches. The
        // lock then shows only when the premium flag, false by default, is off.
        boolean locked = book.getBookCategory().toLowerCase().contains("paid")
                && !SharedPrefsManager.getIsPremiumUser(context);
        holder.binding.lockImg.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.binding.booksLayout.setOnClickListener(v -> listener.onItemClick(book));
    }

    @Override
    public int getItemCount() {
        return SHOW_SHIMMER ? SHIMMER_ITEMS : booksList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final BooksRecyclerLayoutBinding binding;

        ViewHolder(BooksRecyclerLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
