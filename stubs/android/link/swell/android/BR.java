/*
 * Stands in for generated code: the data-binding compiler writes BR into the app, one id per bindable
 * variable of its layouts. The values are the ones ActivityAboutSwellBindingImpl uses in setVariable and
 * notifyPropertyChanged.
 */
package link.swell.android;

public class BR {
    public static final int _all = 0;
    public static final int onClickListener = 1;
    public static final int version = 2;
}
