/*
 * Forwards image-result events to a fragment's action callback: a closed result runs the negative
 * action and a prepared result runs the positive one.
 */
package app.callback;

import app.util.BrandRefreshListener;

public final class CallbackAdapter implements BrandRefreshListener.ImageResultListener {
    public final BaseFragment owner;
    public final BaseFragment.ActionCallback callback;

    public CallbackAdapter(BaseFragment owner, BaseFragment.ActionCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClosed() {
        // Calling getClass() on a null owner throws NullPointerException before the callback runs.
        owner.getClass();
        callback.onNegative();
    }

    @Override
    public void onPrepared() {
        owner.getClass();
        callback.onPositive();
    }
}
