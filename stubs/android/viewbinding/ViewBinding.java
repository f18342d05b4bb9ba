// Stand-in for android.viewbinding.ViewBinding (AndroidX ViewBinding runtime), which the data
// binding runtime's ViewDataBinding implements and which no registry serves.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
