/*
 * Holds typed references to the root LinearLayout and the two TextViews of activity_splash.
 * inflate() inflates the layout detached, adds it to the parent only when asked, and passes the
 * root to bind(). bind() looks up each view by id and throws if any is missing, so a returned
 * binding never has a null field.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * Typed references to the views of activity_splash.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadingTextView;

  @NonNull
  public final TextView tvCode;

  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull TextView loadingTextView,
      @NonNull TextView tvCode) {
    this.rootView = rootView;
    this.loadingTextView = loadingTextView;
    this.tvCode = tvCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the addView below is the only place the
    // root is attached. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. A break out of this labeled block then leaves the
    // missing view's id in id for the message below. Lookups stop at the first view that is
    // missing.
    missingId: {
      id = R.id.loadingTextView;
      TextView loadingTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadingTextView == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySplashBinding((LinearLayout) rootView, loadingTextView, tvCode);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
