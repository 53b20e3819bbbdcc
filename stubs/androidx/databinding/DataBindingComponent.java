/*
 * Stand-in for the Android data binding runtime (androidx.databinding:databinding-runtime), which
 * Maven Central does not serve: only the members that the app's generated bindings call.
 */
package androidx.databinding;

/** Gives bindings their binding adapters; the app's bindings need none beyond the static ones. */
public interface DataBindingComponent {
}
