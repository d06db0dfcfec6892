/*
 * Binds the chapters_recycler_layout view, whose root is a carbon RelativeLayout. bind finds
 * bookIcon, loading, menuIcon and titleText by id, reuses the root as mainContainer, and
 * constructs the instance only when all four lookups succeed. Otherwise it throws a
 * NullPointerException naming the first id not found.
 */
package com.quatero.thinkandgrowrich.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import carbon.widget.ImageView;
import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.quatero.thinkandgrowrich.R;

public final class ChaptersRecyclerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookIcon;

  /**
   * Typed as a carbon LinearLayout, so the element with id loading must be that class for the cast
   * in bind to succeed.
   */
  @NonNull
  public final LinearLayout loading;

  /**
   * The same object as rootView; there is no separate child with this role.
   */
  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView titleText;

  private ChaptersRecyclerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookIcon, @NonNull LinearLayout loading,
      @NonNull RelativeLayout mainContainer, @NonNull ImageView menuIcon,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bookIcon = bookIcon;
    this.loading = loading;
    this.mainContainer = mainContainer;
    this.menuIcon = menuIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChaptersRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChaptersRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chapters_recycler_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChaptersRecyclerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bookIcon;
      ImageView bookIcon = rootView.findViewById(id);
      if (bookIcon == null) {
        break missingId;
      }

      id = R.id.loading;
      // The loading id is also used in the books and category layouts, but findViewById searches
      // only this root's subtree, so the match comes from this layout.
      LinearLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup, so its place between the loading and
      // menuIcon checks does not change which id is reported on failure.
      RelativeLayout mainContainer = (RelativeLayout) rootView;

      id = R.id.menuIcon;
      ImageView menuIcon = rootView.findViewById(id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ChaptersRecyclerLayoutBinding((RelativeLayout) rootView, bookIcon, loading,
          mainContainer, menuIcon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
