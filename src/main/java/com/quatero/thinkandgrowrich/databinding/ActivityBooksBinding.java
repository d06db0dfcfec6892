/*
 * Gives typed, final references to the views of the activity_books layout, so activity code can
 * use them without its own lookups. Callers either call an inflate method, which inflates the
 * layout and hands its root to bind, or call bind on a view that is already inflated. bind
 * searches for each child by id and builds the instance only when every search succeeds. The first
 * id that cannot be found ends the search and is named in a NullPointerException.
 */
package com.quatero.thinkandgrowrich.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import carbon.widget.EditText;
import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;

import com.quatero.thinkandgrowrich.R;
import com.google.android.gms.ads.AdView;

public final class ActivityBooksBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot. bind casts the passed view to
   * CoordinatorLayout only after all child lookups pass, so a wrong root type fails with
   * ClassCastException rather than the missing-id message.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final RecyclerView booksRecyclerView;

  @NonNull
  public final ImageView closeSearchIcon;

  @NonNull
  public final TextView noBooksTxt;

  @NonNull
  public final RelativeLayout searchBar;

  @NonNull
  public final EditText searchET;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView topTxt;

  private ActivityBooksBinding(@NonNull CoordinatorLayout rootView, @NonNull AdView adView,
      @NonNull ImageView backIcon, @NonNull RecyclerView booksRecyclerView,
      @NonNull ImageView closeSearchIcon, @NonNull TextView noBooksTxt,
      @NonNull RelativeLayout searchBar, @NonNull EditText searchET, @NonNull ImageView searchIcon,
      @NonNull RelativeLayout topBar, @NonNull TextView topTxt) {
    this.rootView = rootView;
    this.adView = adView;
    this.backIcon = backIcon;
    this.booksRecyclerView = booksRecyclerView;
    this.closeSearchIcon = closeSearchIcon;
    this.noBooksTxt = noBooksTxt;
    this.searchBar = searchBar;
    this.searchET = searchET;
    this.searchIcon = searchIcon;
    this.topBar = topBar;
    this.topTxt = topTxt;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBooksBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere, so
    // the caller must place getRoot() into a window or hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, which bind needs, and
    // uses parent only for layout params. Attaching is done by hand on the next line, which throws
    // NullPointerException if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_books, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBooksBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was absent.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.backIcon;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.booksRecyclerView;
      RecyclerView booksRecyclerView = rootView.findViewById(id);
      if (booksRecyclerView == null) {
        break missingId;
      }

      id = R.id.closeSearchIcon;
      ImageView closeSearchIcon = rootView.findViewById(id);
      if (closeSearchIcon == null) {
        break missingId;
      }

      id = R.id.noBooksTxt;
      TextView noBooksTxt = rootView.findViewById(id);
      if (noBooksTxt == null) {
        break missingId;
      }

      id = R.id.searchBar;
      RelativeLayout searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchET;
      EditText searchET = rootView.findViewById(id);
      if (searchET == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topTxt;
      TextView topTxt = rootView.findViewById(id);
      if (topTxt == null) {
        break missingId;
      }

      return new ActivityBooksBinding((CoordinatorLayout) rootView, adView, backIcon,
          booksRecyclerView, closeSearchIcon, noBooksTxt, searchBar, searchET, searchIcon, topBar,
          topTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, since the ids after it are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
