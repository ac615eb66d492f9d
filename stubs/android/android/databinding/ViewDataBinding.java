/*
 * Stand-in for the data-binding runtime's ViewDataBinding (android.databinding), which no registry serves:
 * the base of the generated binding classes. It finds the bound views of an inflated layout (by the tags
 * "layout/<name>_0" on the root and "binding_<n>" on bound views, and by id), and runs the subclass's
 * executeBindings on the main thread after a variable changes.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    private final View mRoot;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            if (hasPendingBindings()) {
                executeBindings();
            }
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // The component and local field count are not kept here, unlike the runtime, which stores
        // both.
        this.mRoot = root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    /** Called when an observed field changes; the app's bindings observe none. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Writes the changed variables to the views. */
    protected abstract void executeBindings();

    /** Runs executeBindings once on the main thread, after the root view is attached. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mRoot.post(mRebindRunnable);
    }

    /** Nothing can register for property changes in this runtime, so there is no one to tell. */
    public void notifyPropertyChanged(int fieldId) {
    }

    /** Marks the root view as bound to this binding. */
    protected void setRootTag(View view) {
        // This stub uses the plain tag, so the root's "layout/…" tag is replaced; the runtime
        // keeps the binding under its own tag id.
        view.setTag(this);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        boolean attached = parent != null && attachToParent;
        int index = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, attached ? parent.getChildAt(index) : view, layoutId);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * Collects the bound views of a layout into an array: the root by its tag "layout/<name>_<n>", other views
     * by "binding_<n>", and views without such a tag by their id in viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith("layout/")) {
                index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
            } else if (text.startsWith("binding_")) {
                index = Integer.parseInt(text.substring("binding_".length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** Bound layouts included in a layout; the app's layout includes none, so it is always null. */
    public static class IncludedLayouts {
    }
}
