/*
 * Gives typed access to the register screen's views: register and guest-login buttons, plus
 * username, password and confirm-password edit fields, each paired with a TextInputLayout.
 * inflate() inflates fragment_register detached, attaches it only when asked, and hands the root
 * to bind(). bind() looks up the views in a fixed order and builds the binding only when all are
 * present; otherwise it throws for the first one missing.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * Typed references to the eight required views of fragment_register; bind() fills all of them or
 * throws.
 */
public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the cast in bind() fixes its type as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnGuestLogin is a required id like the rest, so a layout without it fails in bind() rather
   * than giving a null field.
   */
  @NonNull
  public final MaterialButton btnGuestLogin;

  @NonNull
  public final MaterialButton btnRegister;

  /**
   * Each TextInputEditText has its wrapping TextInputLayout held in its own field, and both ids
   * must exist in the layout.
   */
  @NonNull
  public final TextInputEditText etConfirmPassword;

  @NonNull
  public final TextInputLayout etConfirmPasswordLayout;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputLayout etPasswordLayout;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final TextInputLayout etUsernameLayout;

  /**
   * The constructor is private, so instances come only from bind(), with every field non-null.
   */
  private FragmentRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnGuestLogin, @NonNull MaterialButton btnRegister,
      @NonNull TextInputEditText etConfirmPassword,
      @NonNull TextInputLayout etConfirmPasswordLayout, @NonNull TextInputEditText etPassword,
      @NonNull TextInputLayout etPasswordLayout, @NonNull TextInputEditText etUsername,
      @NonNull TextInputLayout etUsernameLayout) {
    this.rootView = rootView;
    this.btnGuestLogin = btnGuestLogin;
    this.btnRegister = btnRegister;
    this.etConfirmPassword = etConfirmPassword;
    this.etConfirmPasswordLayout = etConfirmPasswordLayout;
    this.etPassword = etPassword;
    this.etPasswordLayout = etPasswordLayout;
    this.etUsername = etUsername;
    this.etUsernameLayout = etUsernameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; the addView below is the only place the root is attached. It
    // throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Every step records its id before the lookup, so a break leaves the missing view's id in id.
    // The lookup order starts with btnGuestLogin and ends with etUsernameLayout, and it stops at
    // the first miss. For example, if etPassword is absent, etPasswordLayout and the username
    // views are never searched.
    missingId: {
      id = R.id.btnGuestLogin;
      MaterialButton btnGuestLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGuestLogin == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      TextInputEditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etConfirmPasswordLayout;
      TextInputLayout etConfirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPasswordLayout;
      TextInputLayout etPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordLayout == null) {
        break missingId;
      }

      // The username pair is looked up last, so a missing password view is reported before any
      // missing username view.
      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.etUsernameLayout;
      TextInputLayout etUsernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (etUsernameLayout == null) {
        break missingId;
      }

      // The cast requires the root of fragment_register to be a LinearLayout; any other root type
      // throws ClassCastException.
      return new FragmentRegisterBinding((LinearLayout) rootView, btnGuestLogin, btnRegister,
          etConfirmPassword, etConfirmPasswordLayout, etPassword, etPasswordLayout, etUsername,
          etUsernameLayout);
    }
    // Reached only through a break from the block above; the missing id's resource name is put
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
