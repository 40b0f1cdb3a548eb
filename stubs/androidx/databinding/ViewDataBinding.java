// Stand-in for the androidx.databinding runtime (library), which can't be had.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one inflated layout and the code that fills them. A subclass sets its variables
 * in setVariable, calls requestRebind (or invalidateAll) when they change and fills the views in
 * executeBindings, which runs on the main looper soon after, or at once in executePendingBindings.
 */
public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private boolean mPending;
    private final Runnable mRebind = this::executePendingBindings;

    /** localFieldCount (observed fields of the layout's expressions) is not tracked here. */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Sets the layout variable with that BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    public void invalidateAll() {
        requestRebind();
    }

    protected void requestRebind() {
        if (!mPending) {
            mPending = true;
            sMain.post(mRebind);
        }
    }

    public void executePendingBindings() {
        if (mPending) {
            mPending = false;
            sMain.removeCallbacks(mRebind);
            executeBindings();
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, root, layoutId);
    }
}
