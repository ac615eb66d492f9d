/*
 * Stands in for generated code: the data-binding compiler writes this mapper into the app, from each layout
 * that uses data binding to the binding class made for it. Here there is one such layout,
 * activity_about_swell (a plain layout whose root carries the tag "layout/activity_about_swell_0").
 */
package android.databinding;

import android.view.View;

import link.swell.android.R;
import link.swell.android.databinding.ActivityAboutSwellBindingImpl;

public class DataBinderMapperImpl {

    /** The binding of this layout for its inflated root view, or null for a layout without one. */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_about_swell) {
            Object tag = view.getTag();
            if ("layout/activity_about_swell_0".equals(tag)) {
                return new ActivityAboutSwellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_about_swell is invalid. Received: " + tag);
        }
        return null;
    }
}
