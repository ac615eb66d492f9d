/*
 * Declares the binding for the about screen layout: references to its title bar and four text
 * views, plus two bindable variables, the app version and one shared click listener. Subclasses
 * implement the two setters and push the values into the views. The static inflate and bind
 * helpers create an instance for this layout, using the default binding component unless one is
 * passed in.
 */
package link.swell.android.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import link.swell.android.R;
import link.swell.android.base.BaseTitleBar;
import link.swell.android.bean.AppVersion;

public abstract class ActivityAboutSwellBinding extends ViewDataBinding {
    @NonNull
    public final TextView rateUs;
    @NonNull
    public final BaseTitleBar titleBar;
    @NonNull
    public final TextView tvPolicy;
    @NonNull
    public final TextView tvProtocol;
    @NonNull
    public final TextView tvProtocolPolicy;
    /**
     * Set only through setVersion, so the getter returns whatever was last set, possibly null.
     */
    @Bindable
    protected AppVersion mVersion;
    @Bindable
    protected View.OnClickListener mOnClickListener;

    /**
     * Receives view references already found in the inflated layout; _localFieldCount is the
     * number of observable fields the subclass tracks.
     */
    protected ActivityAboutSwellBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        TextView rateUs, BaseTitleBar titleBar, TextView tvPolicy, TextView tvProtocol,
                                        TextView tvProtocolPolicy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rateUs = rateUs;
        this.titleBar = titleBar;
        this.tvPolicy = tvPolicy;
        this.tvProtocol = tvProtocol;
        this.tvProtocolPolicy = tvProtocolPolicy;
    }

    public abstract void setVersion(@Nullable AppVersion version);

    @Nullable
    public AppVersion getVersion() {
        return mVersion;
    }

    public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

    @Nullable
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Inflates the layout under root; when attachToRoot is false, root only supplies layout
     * parameters and the view is not added to it.
     */
    @NonNull
    public static ActivityAboutSwellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAboutSwellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityAboutSwellBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_about_swell, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAboutSwellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAboutSwellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and leaves the view detached, so the caller must add the root
        // view to a hierarchy itself.
        return (ActivityAboutSwellBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_about_swell, null, false, component);
    }

    public static ActivityAboutSwellBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAboutSwellBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to a view of this layout that is already inflated instead of inflating a new one.
        return (ActivityAboutSwellBinding)bind(component, view, R.layout.activity_about_swell);
    }
}
