/*
 * Gives typed access to the password-change screen: back and save buttons, an email label, and
 * three TextInputEditText fields, each with its own TextInputLayout. inflate() inflates
 * fragment_password detached, attaches it only when asked, and hands the root to bind(). bind()
 * looks up the nine views in a fixed order and returns a binding only when all of them are found.
 * The constructor is private, so bind() is the only way to get an instance.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * Typed view references for fragment_password; bind() fills all of them or throws.
 */
public final class FragmentPasswordBinding implements ViewBinding {
  /**
   * The root handed to bind(), returned by getRoot(); the cast in bind() fixes its type as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton backBtn;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextView emailTextView;

  /**
   * Each edit field is paired with its wrapping TextInputLayout, held in a separate field; both
   * must exist in the layout.
   */
  @NonNull
  public final TextInputEditText etConfirmPassword;

  @NonNull
  public final TextInputLayout etConfirmPasswordLayout;

  @NonNull
  public final TextInputEditText etOldPassword;

  @NonNull
  public final TextInputLayout etOldPasswordLayout;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputLayout etPasswordLayout;

  private FragmentPasswordBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton backBtn,
      @NonNull MaterialButton btnSave, @NonNull TextView emailTextView,
      @NonNull TextInputEditText etConfirmPassword,
      @NonNull TextInputLayout etConfirmPasswordLayout, @NonNull TextInputEditText etOldPassword,
      @NonNull TextInputLayout etOldPasswordLayout, @NonNull TextInputEditText etPassword,
      @NonNull TextInputLayout etPasswordLayout) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnSave = btnSave;
    this.emailTextView = emailTextView;
    this.etConfirmPassword = etConfirmPassword;
    this.etConfirmPasswordLayout = etConfirmPasswordLayout;
    this.etOldPassword = etOldPassword;
    this.etOldPasswordLayout = etOldPasswordLayout;
    this.etPassword = etPassword;
    this.etPasswordLayout = etPasswordLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, no parent layout params are applied to the root, and nothing is attached.
   */
  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the root is attached only by the addView below; attachToParent true
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The first view missing in this lookup order is the one named in the exception, and the views
    // after it are not looked up. For example, with both etOldPassword and etPassword absent, the
    // message names etOldPassword.
    missingId: {
      // The field backBtn is bound to the id back_btn; every other field name here matches its id
      // exactly.
      id = R.id.back_btn;
      MaterialButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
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

      id = R.id.etOldPassword;
      TextInputEditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      id = R.id.etOldPasswordLayout;
      TextInputLayout etOldPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (etOldPasswordLayout == null) {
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

      // The cast assumes the root of fragment_password is a LinearLayout; any other root type
      // throws ClassCastException.
      return new FragmentPasswordBinding((LinearLayout) rootView, backBtn, btnSave, emailTextView,
          etConfirmPassword, etConfirmPasswordLayout, etOldPassword, etOldPasswordLayout,
          etPassword, etPasswordLayout);
    }
    // The labeled block is left only through a break, so id still holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
