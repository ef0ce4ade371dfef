/*
 * Wires two views in DialogPhotoFragment's layout to its onClick(View) through debounced
 * listeners. It sets no fields on the fragment; the views are held here only so that unbind can
 * remove their listeners and drop every reference.
 */
package com.tornevo.cytevia.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class DialogPhotoFragment_ViewBinding implements Unbinder {
  private DialogPhotoFragment target;

  private View photoGalleryView;

  private View cameraView;

  public DialogPhotoFragment_ViewBinding(final DialogPhotoFragment target, View source) {
    this.target = target;

    View view;
    // With no field to fill, the description names only the method for the missing-view error.
    view = Utils.findRequiredView(source, R.id.viewPhotoGallery, "method 'onClick'");
    photoGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewCamera, "method 'onClick'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first one already cleared target.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops the views from calling into a fragment that is being torn down.
    photoGalleryView.setOnClickListener(null);
    photoGalleryView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
