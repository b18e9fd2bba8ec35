/*
 * Gives typed access to the payment tab's views: the cardsContainer GridLayout, the email, expiry,
 * receive, package-choice and pay text views, and the VIP icon. inflate() inflates fragment_pay
 * detached, attaches it only when asked, and hands the root to bind(). bind() looks up all eight
 * views in a fixed order, then either builds the binding or throws for the first one missing.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * Typed view references for fragment_pay (the payment tab); bind() fills all of them or throws.
 */
public final class FragmentPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the androidx GridLayout, not android.widget.GridLayout. If the layout uses a
   * different class under this id, the assignment in bind() throws ClassCastException.
   */
  @NonNull
  public final GridLayout cardsContainer;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView expireDateTextView;

  @NonNull
  public final TextView receiveTextViewPay;

  @NonNull
  public final TextView tvChoosePackage;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView vipExpireDate;

  @NonNull
  public final ImageView vipIcon;

  private FragmentPayBinding(@NonNull LinearLayout rootView, @NonNull GridLayout cardsContainer,
      @NonNull TextView emailText, @NonNull TextView expireDateTextView,
      @NonNull TextView receiveTextViewPay, @NonNull TextView tvChoosePackage,
      @NonNull TextView tvPay, @NonNull TextView vipExpireDate, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.cardsContainer = cardsContainer;
    this.emailText = emailText;
    this.expireDateTextView = expireDateTextView;
    this.receiveTextViewPay = receiveTextViewPay;
    this.tvChoosePackage = tvChoosePackage;
    this.tvPay = tvPay;
    this.vipExpireDate = vipExpireDate;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so the addView below is the only place the root gets attached. A
    // null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fragment_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so breaking out leaves the missing view's id in
    // id. Lookups stop at the first miss, starting with cardsContainer.
    missingId: {
      id = R.id.cardsContainer;
      GridLayout cardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardsContainer == null) {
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

      id = R.id.receiveTextViewPay;
      TextView receiveTextViewPay = ViewBindings.findChildViewById(rootView, id);
      if (receiveTextViewPay == null) {
        break missingId;
      }

      id = R.id.tvChoosePackage;
      TextView tvChoosePackage = ViewBindings.findChildViewById(rootView, id);
      if (tvChoosePackage == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.vipExpireDate;
      TextView vipExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (vipExpireDate == null) {
        break missingId;
      }

      id = R.id.vipIcon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // The root of fragment_pay must be a LinearLayout for this cast to succeed.
      return new FragmentPayBinding((LinearLayout) rootView, cardsContainer, emailText,
          expireDateTextView, receiveTextViewPay, tvChoosePackage, tvPay, vipExpireDate, vipIcon);
    }
    // Reached only through a break; the resource name of the missing id goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
