/*
 * Concrete binding for fragment_line. It maps ten ids to slots in an eleven-slot array, passes
 * those views to FragmentLineBinding, and tracks pending work in one dirty-flag field. The layout
 * has no variables or observed fields, so rebinding only clears the flag. invalidateAll sets the
 * flag and schedules a rebind, executeBindings clears it, and hasPendingBindings reports whether
 * it is still set. All three read or write the flag under the instance lock.
 */
package fenbevan.free.vpn.proxy.vpnunion.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import fenbevan.free.vpn.proxy.vpnunion.R;

public class FragmentLineBindingImpl extends FragmentLineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is reserved
        // for the root, so the ids use slots 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notchBg, 1);
        sViewsWithIds.put(R.id.topBg, 2);
        sViewsWithIds.put(R.id.userInfoCard, 3);
        sViewsWithIds.put(R.id.emailTextView, 4);
        sViewsWithIds.put(R.id.vipIcon, 5);
        sViewsWithIds.put(R.id.expireDateTextView, 6);
        sViewsWithIds.put(R.id.vipExpireDate, 7);
        sViewsWithIds.put(R.id.tvLineList, 8);
        sViewsWithIds.put(R.id.tabLayout, 9);
        sViewsWithIds.put(R.id.recyclerView, 10);
    }

    public FragmentLineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots hold the root plus the ten mapped views. mapBindings walks the tree once
        // and puts the view whose id is R.id.emailTextView into bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentLineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is taken from the slot its id was given in sViewsWithIds. bindings[0], the
        // root, becomes fragmentContainer, and 0 observed local fields are declared.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[10]
            , (TabLayout) bindings[9]
            , (ImageView) bindings[2]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[7]
            , (ImageView) bindings[5]
            );
        // Clears the tag on the root, which is the same view as fragmentContainer, after
        // mapBindings has used it. setRootTag then records this binding on the root view.
        this.fragmentContainer.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so a first executeBindings pass is scheduled
        // as soon as the binding exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a rebind is due. A single bit is enough because nothing
                // else is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Before the first executeBindings, the flag still holds its initial all-ones value,
            // so this returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variableId and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed (the count passed up is 0), so no change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so executing bindings amounts to marking the
            // work done. After this, hasPendingBindings returns false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
