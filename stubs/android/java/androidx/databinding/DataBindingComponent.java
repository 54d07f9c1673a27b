package androidx.databinding;

/**
 * Stand-in for the data binding runtime's component interface, which is not served here (the
 * build has no data binding compiler). No binding adapter in this app needs an instance, so it
 * declares nothing.
 */
public interface DataBindingComponent {
}
