/*
 * Holds content_main's views as final fields, checking that each one exists before the binding is
 * built. inflate inflates the layout detached, attaches it only when asked, then passes the root
 * to bind. bind looks up the five views in a fixed order. It either returns the binding, with the
 * root cast to RelativeLayout, or throws on the first id it cannot find. MainActivity reaches the
 * search widgets through these fields by way of its own binding's contentMain.
 */
package com.quatero.thinkandgrowrich.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import carbon.widget.EditText;
import carbon.widget.ImageView;

import com.quatero.thinkandgrowrich.R;

/**
 * Binds content_main, the part of activity_main that holds the search bar and the container of
 * the home fragment. searchBar is the carbon RelativeLayout, the root the Android one.
 */
public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeSearchIcon;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final carbon.widget.RelativeLayout searchBar;

  @NonNull
  public final EditText searchET;

  @NonNull
  public final ImageView searchIcon;

  private ContentMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeSearchIcon,
      @NonNull FrameLayout fragmentContainer, @NonNull carbon.widget.RelativeLayout searchBar,
      @NonNull EditText searchET, @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.closeSearchIcon = closeSearchIcon;
    this.fragmentContainer = fragmentContainer;
    this.searchBar = searchBar;
    this.searchET = searchET;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the inflated view itself comes back and can
    // be bound; it is added to the parent by hand below only when asked.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null leaves the block with its id, which names the view.
    missingId: {
      id = R.id.closeSearchIcon;
      ImageView closeSearchIcon = rootView.findViewById(id);
      if (closeSearchIcon == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.searchBar;
      carbon.widget.RelativeLayout searchBar = rootView.findViewById(id);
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

      // The cast requires content_main's root to be an android.widget.RelativeLayout; any other
      // root type fails here with ClassCastException.
      return new ContentMainBinding((RelativeLayout) rootView, closeSearchIcon, fragmentContainer,
          searchBar, searchET, searchIcon);
    }
    // getResourceName turns the numeric id into its full resource name for the message. The error
    // surfaces to callers as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
