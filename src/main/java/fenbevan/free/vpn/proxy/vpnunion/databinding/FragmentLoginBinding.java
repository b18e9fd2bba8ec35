/*
 * Binds the fragment_login layout: a LinearLayout root holding two MaterialButtons and two text
 * fields, each field paired with its TextInputLayout. The inflate overloads inflate
 * R.layout.fragment_login, optionally attach it to a parent, and pass the tree to bind. bind looks
 * up all six views in order and constructs the object only when every one is present. Otherwise it
 * throws a NullPointerException naming the first missing id, so a constructed binding never holds
 * a null field.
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

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * bind fills this field by casting the view it received to LinearLayout, so the tree must have a
   * LinearLayout at its root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnGuestLogin;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputLayout etPasswordLayout;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final TextInputLayout etUsernameLayout;

  /**
   * Reached only from bind after every lookup succeeded. It stores the references without checking
   * them again.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnGuestLogin, @NonNull MaterialButton btnLogin,
      @NonNull TextInputEditText etPassword, @NonNull TextInputLayout etPasswordLayout,
      @NonNull TextInputEditText etUsername, @NonNull TextInputLayout etUsernameLayout) {
    this.rootView = rootView;
    this.btnGuestLogin = btnGuestLogin;
    this.btnLogin = btnLogin;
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
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the new root is returned even when parent is given. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // Every id is assigned before its lookup, so when a null result breaks out of this block, id
    // names the view that was absent. If btnLogin is missing, for example, the message names
    // btnLogin and the later four views are never searched.
    missingId: {
      id = R.id.btnGuestLogin;
      MaterialButton btnGuestLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGuestLogin == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      // The edit text and its TextInputLayout are found separately by their own ids. The layout
      // missing while the edit text is present still fails binding.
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

      // All six views were found, so the binding is complete. The cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentLoginBinding((LinearLayout) rootView, btnGuestLogin, btnLogin, etPassword,
          etPasswordLayout, etUsername, etUsernameLayout);
    }
    // Reached only through a break. The integer id becomes a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
