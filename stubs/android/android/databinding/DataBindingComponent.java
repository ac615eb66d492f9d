/*
 * Stands in for generated code: the data-binding compiler writes this interface into the app, with a getter
 * for each binding-adapter class that needs an instance. The app's bindings use only static adapters, so it
 * is empty. No registry serves the data-binding runtime (only its annotations, baseLibrary).
 */
package android.databinding;

public interface DataBindingComponent {
}
