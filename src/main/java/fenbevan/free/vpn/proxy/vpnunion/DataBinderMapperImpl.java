/*
 * Maps the app's single data-binding layout, fragment_line, to its binding class for the
 * data-binding runtime. The runtime asks either for a binding, by layout id and root view, or for
 * a layout id, by a root tag. getDataBinder checks the root's tag before it builds a
 * FragmentLineBindingImpl. The BR id table holds only the "_all" entry at 0.
 */
package fenbevan.free.vpn.proxy.vpnunion;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentLineBindingImpl;

/**
 * The app's data-binding mapper (normally generated): the one data-binding layout, fragment_line,
 * whose root carries the tag "layout/fragment_line_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_FRAGMENT_LINE = "layout/fragment_line_0";

  private static final SparseArray<String> BR_KEYS = new SparseArray<>();

  static {
    BR_KEYS.put(0, "_all");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any other layout id falls through to null rather than throwing.
    if (layoutId == R.layout.fragment_line) {
      Object tag = view.getTag();
      // A root without a tag is a hard error; a tag that doesn't match "layout/fragment_line_0"
      // throws IllegalArgumentException below instead.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (TAG_FRAGMENT_LINE.equals(tag)) {
        return new FragmentLineBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_line is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root layouts are not mapped here, so this overload always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown tag gives 0, which is not a valid layout id.
    return TAG_FRAGMENT_LINE.equals(tag) ? R.layout.fragment_line : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped; SparseArray.get returns null for any other id.
    return BR_KEYS.get(localId);
  }
}
