/*
 * Single-method callback that passes a boolean flag back to whoever listens for a fragment's back
 * action.
 */
package link.swell.android.base.listener;

public interface FragmentBackListener {
    void onFraBackListener(boolean isRefresh);
}
