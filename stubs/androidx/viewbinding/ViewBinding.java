// Stand-in for androidx.viewbinding.ViewBinding, which no reachable registry serves: getRoot() only.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

	View getRoot();
}
