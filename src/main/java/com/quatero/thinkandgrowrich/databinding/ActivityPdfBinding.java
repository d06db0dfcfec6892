/*
 * Binds the activity_pdf layout, which holds an ad view, a PDF viewer, a text view, a floating
 * action menu and two floating action buttons. bind finds those six views by id in a fixed order
 * and passes them, with the root cast to RelativeLayout, to the private constructor. A missing id
 * ends the search with a NullPointerException that names it.
 */
package com.quatero.thinkandgrowrich.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quatero.thinkandgrowrich.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;

public final class ActivityPdfBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field keeps the layout id's capitalised name, while the constructor parameter is spelled
   * pDFAdView; both refer to the same view.
   */
  @NonNull
  public final AdView PDFAdView;

  @NonNull
  public final FloatingActionButton downloadBtn;

  @NonNull
  public final FloatingActionMenu menu;

  @NonNull
  public final TextView pdfPageTxt;

  @NonNull
  public final PDFView pdfViewer;

  @NonNull
  public final FloatingActionButton textToSpeechBtn;

  /**
   * The constructor is private, so instances come only from bind, which checks every view before
   * calling it.
   */
  private ActivityPdfBinding(@NonNull RelativeLayout rootView, @NonNull AdView pDFAdView,
      @NonNull FloatingActionButton downloadBtn, @NonNull FloatingActionMenu menu,
      @NonNull TextView pdfPageTxt, @NonNull PDFView pdfViewer,
      @NonNull FloatingActionButton textToSpeechBtn) {
    this.rootView = rootView;
    this.PDFAdView = pDFAdView;
    this.downloadBtn = downloadBtn;
    this.menu = menu;
    this.pdfPageTxt = pdfPageTxt;
    this.pdfViewer = pdfViewer;
    this.textToSpeechBtn = textToSpeechBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    if (attachToParent) {
      // The root is added after inflation, so with attachToParent true, parent must not be null or
      // this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.PDFAdView;
      AdView PDFAdView = rootView.findViewById(id);
      if (PDFAdView == null) {
        break missingId;
      }

      id = R.id.downloadBtn;
      FloatingActionButton downloadBtn = rootView.findViewById(id);
      if (downloadBtn == null) {
        break missingId;
      }

      // The view found under R.id.menu must be a FloatingActionMenu, or the assignment throws
      // ClassCastException before the null check runs.
      id = R.id.menu;
      FloatingActionMenu menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.pdfPageTxt;
      TextView pdfPageTxt = rootView.findViewById(id);
      if (pdfPageTxt == null) {
        break missingId;
      }

      id = R.id.pdfViewer;
      PDFView pdfViewer = rootView.findViewById(id);
      if (pdfViewer == null) {
        break missingId;
      }

      id = R.id.textToSpeechBtn;
      FloatingActionButton textToSpeechBtn = rootView.findViewById(id);
      if (textToSpeechBtn == null) {
        break missingId;
      }

      return new ActivityPdfBinding((RelativeLayout) rootView, PDFAdView, downloadBtn, menu,
          pdfPageTxt, pdfViewer, textToSpeechBtn);
    }
    // The search stops at the first absent view, so a layout missing several ids reports only the
    // earliest in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
