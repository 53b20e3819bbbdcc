/*
 * Keeps detached components for reuse. obtain takes out the first pooled instance of the requested
 * class, subclasses included, or returns null. recycle detaches a component from its parent view,
 * resets it and puts it back in the pool. Every list access synchronizes on the list itself.
 */
package com.bytedance.bdtracker;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.bi.minivideo.main.camera.component.DynamicBaseComponent;

import java.util.ArrayList;
import java.util.List;

class ComponentPool {
    final List<DynamicBaseComponent> components = new ArrayList<>();

    <T extends DynamicBaseComponent> T obtain(Class<T> clz) {
        DynamicBaseComponent component = null;
        synchronized (components) {
            // Returns the earliest added match; with a base class requested, the first subclass
            // instance found also matches.
            for (DynamicBaseComponent c : components) {
                if (clz.isInstance(c)) {
                    component = c;
                    break;
                }
            }
            // Removing after the loop, rather than inside it, avoids changing the list while
            // iterating over it.
            if (component != null) {
                components.remove(component);
            }
        }

        if (component != null) {
            return clz.cast(component);
        } else {
            return null;
        }
    }

    void recycle(DynamicBaseComponent component) {
        if (component != null) {
            ViewParent parent = component.getParent();
            // A component must leave its old parent before going back into the pool.
            if (parent != null) {
                ((ViewGroup) parent).removeView(component);
            }
            component.recycle();
        }

        synchronized (components) {
            components.add(component);
        }
    }

    void clear() {
        synchronized (components) {
            components.clear();
        }
    }
}
