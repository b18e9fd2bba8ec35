/*
 * Binds the fragment_language layout: a CoordinatorLayout root and seven required children,
 * including the RecyclerView that shows the language choices. The inflate overloads inflate
 * R.layout.fragment_language, optionally attach it to a parent, and pass the result to bind. bind
 * resolves each id in order and builds the object only if none is missing; otherwise it throws a
 * NullPointerException naming the first absent resource.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fenbevan.free.vpn.proxy.vpnunion.R;

public final class FragmentLanguageBinding implements ViewBinding {
  /**
   * Must be a CoordinatorLayout, because bind casts the received view to that type after all child
   * lookups pass.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton backBtn;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final ImageView notchBg;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final TextView tvChooseLanguage;

  private FragmentLanguageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton backBtn, @NonNull FrameLayout fragmentContainer,
      @NonNull RelativeLayout mainContent, @NonNull ImageView notchBg,
      @NonNull RecyclerView recyclerView, @NonNull ImageView topBg,
      @NonNull TextView tvChooseLanguage) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.fragmentContainer = fragmentContainer;
    this.mainContent = mainContent;
    this.notchBg = notchBg;
    this.recyclerView = recyclerView;
    this.topBg = topBg;
    this.tvChooseLanguage = tvChooseLanguage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the new root is returned. A non-null parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_language, parent, false);
    // Requesting attachment with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null leaves its id in id and jumps past the return. If the first six
    // views exist but tvChooseLanguage does not, for example, the message names tvChooseLanguage.
    missingId: {
      id = R.id.back_btn;
      MaterialButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.notch_bg;
      ImageView notchBg = ViewBindings.findChildViewById(rootView, id);
      if (notchBg == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Only the RecyclerView reference is obtained here. No adapter or layout manager is set, so
      // the caller has to configure it before items appear.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.topBg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.tvChooseLanguage;
      TextView tvChooseLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseLanguage == null) {
        break missingId;
      }

      // Reached only when all seven lookups found views, so every field of the new binding is
      // non-null.
      return new FragmentLanguageBinding((CoordinatorLayout) rootView, backBtn, fragmentContainer,
          mainContent, notchBg, recyclerView, topBg, tvChooseLanguage);
    }
    // Converts the failing id into its full resource name so that the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
