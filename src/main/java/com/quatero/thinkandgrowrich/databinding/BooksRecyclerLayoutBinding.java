/*
 * Binds the books_recycler_layout view, whose root is a carbon RelativeLayout containing two
 * images and a progress bar. bind looks up book_image, loading and lockImg by id and throws a
 * NullPointerException naming the first one that is missing. The root view itself is exposed
 * twice, as rootView and as booksLayout.
 */
package com.quatero.thinkandgrowrich.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import carbon.widget.ImageView;
import carbon.widget.ProgressBar;
import carbon.widget.RelativeLayout;

import com.quatero.thinkandgrowrich.R;

public final class BooksRecyclerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookImage;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final RelativeLayout booksLayout;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView lockImg;

  private BooksRecyclerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookImage, @NonNull RelativeLayout booksLayout,
      @NonNull ProgressBar loading, @NonNull ImageView lockImg) {
    this.rootView = rootView;
    this.bookImage = bookImage;
    this.booksLayout = booksLayout;
    this.loading = loading;
    this.lockImg = lockImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooksRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooksRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies the root's layout params; attaching happens only through
    // the explicit addView below.
    View root = inflater.inflate(R.layout.books_recycler_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooksRecyclerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id uses the layout's own spelling, book_image, while the field is named bookImage.
      id = R.id.book_image;
      ImageView bookImage = rootView.findViewById(id);
      if (bookImage == null) {
        break missingId;
      }

      // The root is cast directly with no id lookup, so this step cannot take the missing-id path;
      // a root of another type throws ClassCastException.
      RelativeLayout booksLayout = (RelativeLayout) rootView;

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.lockImg;
      ImageView lockImg = rootView.findViewById(id);
      if (lockImg == null) {
        break missingId;
      }

      return new BooksRecyclerLayoutBinding((RelativeLayout) rootView, bookImage, booksLayout,
          loading, lockImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
