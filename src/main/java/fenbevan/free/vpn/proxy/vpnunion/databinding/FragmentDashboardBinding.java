/*
 * Holds direct references to the twenty-five child views of the fragment_dashboard layout and to
 * its LinearLayout root, so callers can reach them without repeated lookups. Both inflate
 * overloads build the view tree from R.layout.fragment_dashboard and pass it to bind. bind can
 * also wrap a tree inflated elsewhere; it resolves every required id in turn and calls the private
 * constructor only after all of them are found. A missing view ends binding with a
 * NullPointerException that names the resource, so no instance has an unresolved field. Nothing is
 * cached between calls, and each bind repeats all lookups.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fenbevan.free.vpn.proxy.vpnunion.R;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, exposed only through getRoot. bind fills it by casting the
   * view it receives to LinearLayout, so a tree with any other root type fails with
   * ClassCastException once every lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageButton connectBtn;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final MaterialButton exchangeLineBtn;

  @NonNull
  public final TextView expireDateTextView;

  @NonNull
  public final LinearLayout flTipTime;

  /**
   * Resolved through R.id.fragment_container, the same id constant FragmentLanguageBinding looks
   * up. Ids are app-wide ints, but each lookup is scoped to its own binding's root, so each
   * binding gets its own view.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout frameNotice;

  @NonNull
  public final ImageView imgFlag;

  @NonNull
  public final TextView jiasuLabel;

  @NonNull
  public final TextView lineTitleLabel;

  @NonNull
  public final LinearLayout loginBtn;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final ImageView notchBg;

  @NonNull
  public final TextView receiveTextView;

  @NonNull
  public final MaterialButton renewBtn;

  @NonNull
  public final ImageView roteItem;

  @NonNull
  public final TextView textNotice;

  @NonNull
  public final TextView tvConnectText;

  @NonNull
  public final TextView tvModeGlobal;

  @NonNull
  public final TextView tvModeRule;

  @NonNull
  public final TextView tvTipTime;

  @NonNull
  public final TextView tvTipTimeLabel;

  @NonNull
  public final ImageView vipIcon;

  /**
   * Private, so instances come only from bind after every argument has been checked for null. It
   * just stores the references and does no lookup or validation of its own.
   */
  private FragmentDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ImageButton connectBtn,
      @NonNull TextView dateLabel, @NonNull TextView emailTextView,
      @NonNull MaterialButton exchangeLineBtn, @NonNull TextView expireDateTextView,
      @NonNull LinearLayout flTipTime, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout frameNotice, @NonNull ImageView imgFlag, @NonNull TextView jiasuLabel,
      @NonNull TextView lineTitleLabel, @NonNull LinearLayout loginBtn,
      @NonNull RelativeLayout mainContent, @NonNull ImageView notchBg,
      @NonNull TextView receiveTextView, @NonNull MaterialButton renewBtn,
      @NonNull ImageView roteItem, @NonNull TextView textNotice, @NonNull TextView tvConnectText,
      @NonNull TextView tvModeGlobal, @NonNull TextView tvModeRule, @NonNull TextView tvTipTime,
      @NonNull TextView tvTipTimeLabel, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.connectBtn = connectBtn;
    this.dateLabel = dateLabel;
    this.emailTextView = emailTextView;
    this.exchangeLineBtn = exchangeLineBtn;
    this.expireDateTextView = expireDateTextView;
    this.flTipTime = flTipTime;
    this.fragmentContainer = fragmentContainer;
    this.frameNotice = frameNotice;
    this.imgFlag = imgFlag;
    this.jiasuLabel = jiasuLabel;
    this.lineTitleLabel = lineTitleLabel;
    this.loginBtn = loginBtn;
    this.mainContent = mainContent;
    this.notchBg = notchBg;
    this.receiveTextView = receiveTextView;
    this.renewBtn = renewBtn;
    this.roteItem = roteItem;
    this.textNotice = textNotice;
    this.tvConnectText = tvConnectText;
    this.tvModeGlobal = tvModeGlobal;
    this.tvModeRule = tvModeRule;
    this.tvTipTime = tvTipTime;
    this.tvTipTimeLabel = tvTipTimeLabel;
    this.vipIcon = vipIcon;
  }

  /**
   * Returns the same view that bind received. Every public field is a view that was found under
   * it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater creates no layout params for the root, so the container that
   * later adds the view must supply them.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false even when attachToParent is true. The inflater still uses
    // parent to build the root's layout params, but it returns the new root rather than parent,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // attachToParent set to true with a null parent reaches parent.addView and throws
    // NullPointerException, so callers must pass a parent whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing, the root is already inside parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the throw after it can read whichever id was
    // being resolved when the block was left.
    int id;
    // Each lookup sets id before searching, and any null result breaks out of this block, skipping
    // the return. For example, if connect_btn is absent, id still holds R.id.connect_btn and the
    // message names that resource. Checks run in field order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.ad_view_container;
      // findChildViewById searches beneath rootView for the id, and its result is cast to the
      // local variable's type. A view of a different class carrying that id therefore fails with
      // ClassCastException here instead of yielding null.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.connect_btn;
      ImageButton connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.exchange_line_btn;
      MaterialButton exchangeLineBtn = ViewBindings.findChildViewById(rootView, id);
      if (exchangeLineBtn == null) {
        break missingId;
      }

      id = R.id.expireDateTextView;
      TextView expireDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (expireDateTextView == null) {
        break missingId;
      }

      id = R.id.flTipTime;
      LinearLayout flTipTime = ViewBindings.findChildViewById(rootView, id);
      if (flTipTime == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.frameNotice;
      FrameLayout frameNotice = ViewBindings.findChildViewById(rootView, id);
      if (frameNotice == null) {
        break missingId;
      }

      id = R.id.imgFlag;
      ImageView imgFlag = ViewBindings.findChildViewById(rootView, id);
      if (imgFlag == null) {
        break missingId;
      }

      id = R.id.jiasu_label;
      TextView jiasuLabel = ViewBindings.findChildViewById(rootView, id);
      if (jiasuLabel == null) {
        break missingId;
      }

      id = R.id.line_title_label;
      TextView lineTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (lineTitleLabel == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      LinearLayout loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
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

      id = R.id.receiveTextView;
      TextView receiveTextView = ViewBindings.findChildViewById(rootView, id);
      if (receiveTextView == null) {
        break missingId;
      }

      id = R.id.renewBtn;
      MaterialButton renewBtn = ViewBindings.findChildViewById(rootView, id);
      if (renewBtn == null) {
        break missingId;
      }

      id = R.id.roteItem;
      ImageView roteItem = ViewBindings.findChildViewById(rootView, id);
      if (roteItem == null) {
        break missingId;
      }

      id = R.id.textNotice;
      TextView textNotice = ViewBindings.findChildViewById(rootView, id);
      if (textNotice == null) {
        break missingId;
      }

      id = R.id.tvConnectText;
      TextView tvConnectText = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectText == null) {
        break missingId;
      }

      id = R.id.tvModeGlobal;
      TextView tvModeGlobal = ViewBindings.findChildViewById(rootView, id);
      if (tvModeGlobal == null) {
        break missingId;
      }

      id = R.id.tvModeRule;
      TextView tvModeRule = ViewBindings.findChildViewById(rootView, id);
      if (tvModeRule == null) {
        break missingId;
      }

      id = R.id.tvTipTime;
      TextView tvTipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTime == null) {
        break missingId;
      }

      id = R.id.tvTipTimeLabel;
      TextView tvTipTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTimeLabel == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means all twenty-five lookups succeeded.
      id = R.id.vip_icon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // This cast is the only check on the root's type. The root itself is never looked up by id,
      // so it needs none.
      return new FragmentDashboardBinding((LinearLayout) rootView, adViewContainer, connectBtn,
          dateLabel, emailTextView, exchangeLineBtn, expireDateTextView, flTipTime,
          fragmentContainer, frameNotice, imgFlag, jiasuLabel, lineTitleLabel, loginBtn,
          mainContent, notchBg, receiveTextView, renewBtn, roteItem, textNotice, tvConnectText,
          tvModeGlobal, tvModeRule, tvTipTime, tvTipTimeLabel, vipIcon);
    }
    // Reached only through a break. getResourceName turns the integer id into its package:id/name
    // form, so a missing vip_icon view produces a message ending in id/vip_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view raises the same exception type, so callers can tell which view was absent
    // only from the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
