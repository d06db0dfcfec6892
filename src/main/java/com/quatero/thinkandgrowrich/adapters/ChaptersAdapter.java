/*
 * Lists a book's chapters in a RecyclerView. SHOW_SHIMMER starts true, so a new adapter shows six
 * placeholder rows and ignores chaptersList until the flag is set false and the rows are rebound,
 * for example through filterList. A bound row reports a tap on itself through onItemClicked. A tap
 * on its menu icon goes through menuBtnClicked together with the icon's view. The download, share
 * and PDF callbacks of the interface are not called from this adapter.
 */
package com.quatero.thinkandgrowrich.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatero.thinkandgrowrich.databinding.ChaptersRecyclerLayoutBinding;
import com.quatero.thinkandgrowrich.models.ChaptersModel;

import java.util.ArrayList;

/**
 * Shows the chapters of a book. A tap on a row opens the chapter and its menu icon opens the
 * chapter's menu. While SHOW_SHIMMER is true, which it is until the screen turns it off, the rows
 * are loading placeholders.
 */
public class ChaptersAdapter extends RecyclerView.Adapter<ChaptersAdapter.ViewHolder> {
    private static final int SHIMMER_ITEMS = 6;
    /**
     * Unlike the other adapters, the flag is not a constructor argument and starts true, so the
     * owning screen must set it false and rebind before any chapter appears.
     */
    public boolean SHOW_SHIMMER = true;
    private final Context context;
    private ArrayList<ChaptersModel> chaptersList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClicked(ChaptersModel model);

        void onDownloadClicked(ChaptersModel model);

        void onShareClicked(ChaptersModel model);

        void onPdfClicked(ChaptersModel model);

        void menuBtnClicked(ChaptersModel chaptersModel, View view);
    }

    public ChaptersAdapter(Context context, ArrayList<ChaptersModel> chaptersList, OnItemClickListener listener) {
        this.context = context;
        this.chaptersList = chaptersList;
        this.listener = listener;
    }

    public void filterList(ArrayList<ChaptersModel> filteredList) {
        chaptersList = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ChaptersRecyclerLayoutBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The title and both click listeners are cleared so a recycled row shows no stale chapter
        // and ignores taps while loading.
        if (SHOW_SHIMMER) {
            holder.binding.loading.setVisibility(View.VISIBLE);
            holder.binding.titleText.setText("");
            holder.binding.mainContainer.setOnClickListener(null);
            holder.binding.menuIcon.setOnClickListener(null);
            return;
        }
        ChaptersModel chapter = chaptersList.get(position);
        holder.binding.loading.setVisibility(View.GONE);
        holder.binding.titleText.setText(chapter.getChapterTitle());
        holder.binding.mainContainer.setOnClickListener(v -> listener.onItemClicked(chapter));
        holder.binding.menuIcon.setOnClickListener(v -> listener.menuBtnClicked(chapter, v));
    }

    @Override
    public int getItemCount() {
        // Six rows while loading, otherwise one per chapter; an empty list then shows no rows at
        // all.
        return SHOW_SHIMMER ? SHIMMER_ITEMS : chaptersList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ChaptersRecyclerLayoutBinding binding;

        ViewHolder(ChaptersRecyclerLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
