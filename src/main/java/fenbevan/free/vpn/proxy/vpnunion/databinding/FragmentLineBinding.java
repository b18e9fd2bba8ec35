/*
 * Declares the typed view fields of a data-binding layout, fragment_line, along with static
 * helpers that inflate or bind it. Every inflate and bind helper delegates to ViewDataBinding's
 * inflateInternal or bind with R.layout.fragment_line. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(). The concrete object returned is whichever binding
 * the data-binding library creates for that layout, and its constructor passes these fields up in
 * the order declared here.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import fenbevan.free.vpn.proxy.vpnunion.R;

public abstract class FragmentLineBinding extends ViewDataBinding {
  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final TextView expireDateTextView;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final ImageView notchBg;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final TextView tvLineList;

  @NonNull
  public final LinearLayout userInfoCard;

  @NonNull
  public final TextView vipExpireDate;

  @NonNull
  public final ImageView vipIcon;

  /**
   * Stores eleven view references after the base class has recorded the component, root and number
   * of observed local fields. Subclasses supply the views, and the constructor itself performs no
   * lookups or null checks.
   */
  protected FragmentLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emailTextView, TextView expireDateTextView, RelativeLayout fragmentContainer,
      ImageView notchBg, RecyclerView recyclerView, TabLayout tabLayout, ImageView topBg,
      TextView tvLineList, LinearLayout userInfoCard, TextView vipExpireDate, ImageView vipIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailTextView = emailTextView;
    this.expireDateTextView = expireDateTextView;
    this.fragmentContainer = fragmentContainer;
    this.notchBg = notchBg;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.topBg = topBg;
    this.tvLineList = tvLineList;
    this.userInfoCard = userInfoCard;
    this.vipExpireDate = vipExpireDate;
    this.vipIcon = vipIcon;
  }

  @NonNull
  public static FragmentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so this call behaves exactly like the deprecated
    // four-argument form with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_line and returns a binding for the new tree. When
    // attachToRoot is true, root must be a non-null parent.
    return ViewDataBinding.<FragmentLineBinding>inflateInternal(inflater, R.layout.fragment_line, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLineBinding>inflateInternal(inflater, R.layout.fragment_line, null, false, component);
  }

  public static FragmentLineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLineBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result, so the binding produced for R.layout.fragment_line must be a
    // FragmentLineBinding; any other type causes a ClassCastException here.
    return (FragmentLineBinding)bind(component, view, R.layout.fragment_line);
  }
}
