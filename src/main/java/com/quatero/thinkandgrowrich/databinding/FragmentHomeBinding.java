/*
 * Holds fragment_home's two views as final fields: the categories list and the text shown when it
 * is empty. inflate always inflates detached, adds the root to the parent only on request, and
 * hands it to bind. bind looks up booksRecyclerView, then noBooksTxt, and throws naming the first
 * one that is missing.
 */
package com.quatero.thinkandgrowrich.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quatero.thinkandgrowrich.R;

/**
 * Binds fragment_home: the list of categories and the text shown when there are none.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView booksRecyclerView;

  @NonNull
  public final TextView noBooksTxt;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView booksRecyclerView, @NonNull TextView noBooksTxt) {
    this.rootView = rootView;
    this.booksRecyclerView = booksRecyclerView;
    this.noBooksTxt = noBooksTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null leaves the block with its id, which names the view.
    missingId: {
      id = R.id.booksRecyclerView;
      RecyclerView booksRecyclerView = rootView.findViewById(id);
      if (booksRecyclerView == null) {
        break missingId;
      }

      id = R.id.noBooksTxt;
      TextView noBooksTxt = rootView.findViewById(id);
      if (noBooksTxt == null) {
        break missingId;
      }

      // The root must be an android.widget.RelativeLayout; any other type fails with
      // ClassCastException rather than the missing-view error below.
      return new FragmentHomeBinding((RelativeLayout) rootView, booksRecyclerView, noBooksTxt);
    }
    // Converts the numeric id into its resource name, so the message names the view instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
