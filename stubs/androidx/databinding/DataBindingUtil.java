// Stand-in for the androidx.databinding runtime (library), which can't be had.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the binding class of a layout by name: layout "im_session_item" of package com.yy.im is
 * bound by com.yy.im.databinding.ImSessionItemBindingImpl, built with (Object component, View root).
 */
public class DataBindingUtil {
    private DataBindingUtil() {
    }

    /** No binding component: the layouts use no component-provided binding adapters. */
    public static Object getDefaultComponent() {
        return null;
    }

    /** Inflates the layout and builds its binding. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return ViewDataBinding.inflateInternal(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(Object bindingComponent, View root, int layoutId) {
        String pkg = root.getResources().getResourcePackageName(layoutId);
        StringBuilder name = new StringBuilder(pkg).append(".databinding.");
        for (String part : root.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        name.append("BindingImpl");
        try {
            return (T) Class.forName(name.toString()).getConstructor(Object.class, View.class)
                    .newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding " + name + " for layout " + layoutId, e);
        }
    }
}
