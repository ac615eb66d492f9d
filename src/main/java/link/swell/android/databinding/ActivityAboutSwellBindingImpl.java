/*
 * Implements the about screen binding with dirty flags. Each setter stores its value, sets one bit
 * and requests a rebind. Later, executeBindings takes and clears those bits and updates only the
 * views they affect. Bit 0x1 marks the version, 0x2 the click listener and 0x4 a full refresh. The
 * version name goes into one text view, and one listener wrapper is shared by four clickable text
 * views.
 */
package link.swell.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.swell.android.BR;
import link.swell.android.base.BaseTitleBar;
import link.swell.android.bean.AppVersion;
import link.swell.mars.R;

public class ActivityAboutSwellBindingImpl extends ActivityAboutSwellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The title bar is the only view found by id, at slot 6 of the bindings array; the other
        // views are found by their binding tags.
        sViewsWithIds.put(R.id.titleBar, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    // variables
    @Nullable
    private OnClickListenerImpl mOnClickListenerOnClickAndroidViewViewOnClickListener;

    public ActivityAboutSwellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 7 slots, indexes 0 to 6, by walking the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityAboutSwellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indexes must match the layout's tagging: slot 2 is rateUs, slot 6 is the title bar,
        // and slots 3 to 5 are the policy and protocol views.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (BaseTitleBar) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the binding tags once the views are mapped leaves each view's tag free for
        // other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.rateUs.setTag(null);
        this.tvPolicy.setTag(null);
        this.tvProtocol.setTag(null);
        this.tvProtocolPolicy.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4. executeBindings tests the masks 0x5 and 0x6,
                // so this single bit refreshes both the version text and the listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id this layout does not declare, so callers can tell the
        // value was ignored.
        if (BR.version == variableId) {
            setVersion((AppVersion) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVersion(@Nullable AppVersion Version) {
        this.mVersion = Version;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.version);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under the lock means a setter that runs during the
            // update sets its bit again and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String versionGetVersionName = null;
        AppVersion version = mVersion;
        View.OnClickListener onClickListener = mOnClickListener;
        View.OnClickListener onClickListenerOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null version leaves the text null, which empties the text view.
                if (version != null) {
                    // read version.versionName
                    versionGetVersionName = version.getVersionName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // Reuses one wrapper across rebinds. When the listener is null, the local stays
                // null and the four views below lose their listeners.
                if (onClickListener != null) {
                    // read onClickListener
                    onClickListenerOnClickAndroidViewViewOnClickListener = (((mOnClickListenerOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, versionGetVersionName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // All four text views share the same wrapper, so the listener has to tell them apart
            // by the view it is passed.
            this.rateUs.setOnClickListener(onClickListenerOnClickAndroidViewViewOnClickListener);
            this.tvPolicy.setOnClickListener(onClickListenerOnClickAndroidViewViewOnClickListener);
            this.tvProtocol.setOnClickListener(onClickListenerOnClickAndroidViewViewOnClickListener);
            this.tvProtocolPolicy.setOnClickListener(onClickListenerOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private View.OnClickListener value;
        public OnClickListenerImpl setValue(View.OnClickListener value) {
            this.value = value;
            // Returning null for a null value lets the caller avoid installing a wrapper that has
            // nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the click to the listener most recently given to setValue.
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): version
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
