/*
 * Gives typed access to the profile tab: a FrameLayout root, login and logout buttons, email and
 * expiry text, eight LinearLayout menu rows, their label TextViews, and a VIP icon. inflate()
 * inflates fragment_profile detached, attaches it only when asked, and hands the root to bind().
 * bind() looks up all twenty-two child views in a fixed order. It returns a binding only when
 * every one is found; otherwise it throws for the first one missing.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * Typed view references for fragment_profile (the profile tab); bind() fills all of them or
 * throws.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, this root is a FrameLayout. bind() casts to it, so changing
   * the layout's root type breaks binding.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both btnLogout and loginBtn are required ids. bind() throws if the layout lacks either one,
   * whichever the screen shows.
   */
  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView expireDateTextView;

  @NonNull
  public final MaterialButton loginBtn;

  /**
   * The menu rows are typed as LinearLayout, so each row in the layout must be a LinearLayout or a
   * subclass. Otherwise the assignment in bind() throws ClassCastException.
   */
  @NonNull
  public final LinearLayout menuAboutUs;

  @NonNull
  public final LinearLayout menuChangePassword;

  @NonNull
  public final LinearLayout menuCheckUpgrade;

  @NonNull
  public final LinearLayout menuClearCache;

  @NonNull
  public final LinearLayout menuCustomerService;

  @NonNull
  public final LinearLayout menuHelpCenter;

  @NonNull
  public final LinearLayout menuHomePage;

  @NonNull
  public final LinearLayout menuLanguage;

  /**
   * The label TextViews are separate views from the menu rows and are looked up on their own.
   * menuClearCache has no tv field paired with it.
   */
  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final TextView tvChangePassword;

  @NonNull
  public final TextView tvCheckUpgrade;

  @NonNull
  public final TextView tvCustomerService;

  @NonNull
  public final TextView tvHelpCenter;

  @NonNull
  public final TextView tvHomePage;

  @NonNull
  public final TextView tvLanguage;

  /**
   * The field name tvOtherFuntions is taken from the layout id as spelled there; renaming one
   * without the other breaks the lookup in bind().
   */
  @NonNull
  public final TextView tvOtherFuntions;

  @NonNull
  public final TextView vipExpireDate;

  @NonNull
  public final ImageView vipIcon;

  /**
   * The constructor is private, so every instance comes from bind() with all twenty-three
   * references non-null.
   */
  private FragmentProfileBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnLogout,
      @NonNull TextView emailText, @NonNull TextView expireDateTextView,
      @NonNull MaterialButton loginBtn, @NonNull LinearLayout menuAboutUs,
      @NonNull LinearLayout menuChangePassword, @NonNull LinearLayout menuCheckUpgrade,
      @NonNull LinearLayout menuClearCache, @NonNull LinearLayout menuCustomerService,
      @NonNull LinearLayout menuHelpCenter, @NonNull LinearLayout menuHomePage,
      @NonNull LinearLayout menuLanguage, @NonNull TextView tvAboutUs,
      @NonNull TextView tvChangePassword, @NonNull TextView tvCheckUpgrade,
      @NonNull TextView tvCustomerService, @NonNull TextView tvHelpCenter,
      @NonNull TextView tvHomePage, @NonNull TextView tvLanguage, @NonNull TextView tvOtherFuntions,
      @NonNull TextView vipExpireDate, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.emailText = emailText;
    this.expireDateTextView = expireDateTextView;
    this.loginBtn = loginBtn;
    this.menuAboutUs = menuAboutUs;
    this.menuChangePassword = menuChangePassword;
    this.menuCheckUpgrade = menuCheckUpgrade;
    this.menuClearCache = menuClearCache;
    this.menuCustomerService = menuCustomerService;
    this.menuHelpCenter = menuHelpCenter;
    this.menuHomePage = menuHomePage;
    this.menuLanguage = menuLanguage;
    this.tvAboutUs = tvAboutUs;
    this.tvChangePassword = tvChangePassword;
    this.tvCheckUpgrade = tvCheckUpgrade;
    this.tvCustomerService = tvCustomerService;
    this.tvHelpCenter = tvHelpCenter;
    this.tvHomePage = tvHomePage;
    this.tvLanguage = tvLanguage;
    this.tvOtherFuntions = tvOtherFuntions;
    this.vipExpireDate = vipExpireDate;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params apply and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached only by the addView below. If attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching. A break then carries the missing view's id out of the
    // block, and lookups stop at the first miss. For example, with menuLanguage absent, the
    // message names menuLanguage and the label views after it are never searched.
    missingId: {
      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.expireDateTextView;
      TextView expireDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (expireDateTextView == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      MaterialButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.menuAboutUs;
      LinearLayout menuAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (menuAboutUs == null) {
        break missingId;
      }

      id = R.id.menuChangePassword;
      LinearLayout menuChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (menuChangePassword == null) {
        break missingId;
      }

      id = R.id.menuCheckUpgrade;
      LinearLayout menuCheckUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (menuCheckUpgrade == null) {
        break missingId;
      }

      id = R.id.menuClearCache;
      LinearLayout menuClearCache = ViewBindings.findChildViewById(rootView, id);
      if (menuClearCache == null) {
        break missingId;
      }

      id = R.id.menuCustomerService;
      LinearLayout menuCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (menuCustomerService == null) {
        break missingId;
      }

      id = R.id.menuHelpCenter;
      LinearLayout menuHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (menuHelpCenter == null) {
        break missingId;
      }

      id = R.id.menuHomePage;
      LinearLayout menuHomePage = ViewBindings.findChildViewById(rootView, id);
      if (menuHomePage == null) {
        break missingId;
      }

      // A missing menuLanguage row stops the lookup here, so every label TextView below it is left
      // unsearched.
      id = R.id.menuLanguage;
      LinearLayout menuLanguage = ViewBindings.findChildViewById(rootView, id);
      if (menuLanguage == null) {
        break missingId;
      }

      id = R.id.tvAboutUs;
      TextView tvAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = R.id.tvChangePassword;
      TextView tvChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePassword == null) {
        break missingId;
      }

      id = R.id.tvCheckUpgrade;
      TextView tvCheckUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckUpgrade == null) {
        break missingId;
      }

      id = R.id.tvCustomerService;
      TextView tvCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerService == null) {
        break missingId;
      }

      id = R.id.tvHelpCenter;
      TextView tvHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpCenter == null) {
        break missingId;
      }

      id = R.id.tvHomePage;
      TextView tvHomePage = ViewBindings.findChildViewById(rootView, id);
      if (tvHomePage == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvOtherFuntions;
      TextView tvOtherFuntions = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherFuntions == null) {
        break missingId;
      }

      id = R.id.vipExpireDate;
      TextView vipExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (vipExpireDate == null) {
        break missingId;
      }

      // vipIcon is the last lookup, so reaching the constructor call means all twenty-two views
      // were found.
      id = R.id.vipIcon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root of fragment_profile is a
      // FrameLayout.
      return new FragmentProfileBinding((FrameLayout) rootView, btnLogout, emailText,
          expireDateTextView, loginBtn, menuAboutUs, menuChangePassword, menuCheckUpgrade,
          menuClearCache, menuCustomerService, menuHelpCenter, menuHomePage, menuLanguage,
          tvAboutUs, tvChangePassword, tvCheckUpgrade, tvCustomerService, tvHelpCenter, tvHomePage,
          tvLanguage, tvOtherFuntions, vipExpireDate, vipIcon);
    }
    // Reached only through a break. getResourceName gives the missing id's full name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
