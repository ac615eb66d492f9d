/*
 * Stand-in for the data-binding runtime's DataBindingUtil (android.databinding), which no registry serves:
 * sets an activity's layout and returns the binding made for it by the generated mapper.
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

    /** Sets the layout as the activity's content and binds its root view. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(getDefaultComponent(), content.getChildAt(0), layoutId);
    }

    /** No default component is set: the app's bindings use only static binding adapters. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        return (T) sMapper.getDataBinder(component, root, layoutId);
    }
}
