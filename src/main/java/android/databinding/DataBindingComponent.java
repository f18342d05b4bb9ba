package android.databinding;

/**
 * The binding component that DataBindingUtil hands to every binding. The app's binding adapters
 * are all static, so it provides no adapter instances.
 */
public interface DataBindingComponent {
}
