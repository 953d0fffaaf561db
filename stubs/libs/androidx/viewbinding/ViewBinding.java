// Stand-in for the androidx.viewbinding runtime (not served by the registry): the interface the
// committed view binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
