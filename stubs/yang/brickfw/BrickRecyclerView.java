/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView of bricks. Each brick type gets its holder from the builder registered in
 * BrickFactory; after a brick is bound, the binder registered for the event handler's class
 * connects the brick's view to the handler (its item clicks only where the handler declares them). In a grid (setNormalLayout) a brick spans
 * spanCount / columns spans.
 */
public class BrickRecyclerView extends RecyclerView {

    private final List<BrickInfo> bricks = new ArrayList<>();
    private final Map<String, Integer> viewTypes = new HashMap<>();
    private final List<String> typeNames = new ArrayList<>();
    private final BrickAdapter adapter = new BrickAdapter();
    private Object eventHandler;
    private int orientation = RecyclerView.VERTICAL;

    public BrickRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BrickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, orientation, false));
        setAdapter(adapter);
        addItemDecoration(new BrickDecoration());
    }

    /** Orientation of the layouts made afterwards; also applied to a linear layout in place. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).setOrientation(orientation);
        }
    }

    /** A grid of spanCount spans in which each brick takes spanCount / its columns spans. */
    public void setNormalLayout(Context context, final int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(context, spanCount, orientation, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BrickInfo info = getBrickInfo(position);
                return info == null ? spanCount : Math.max(1, spanCount / info.getColumns());
            }
        });
        setLayoutManager(manager);
    }

    /** The screen that handles the bricks' events (see BrickFactory). */
    public void setEventHandler(Object eventHandler) {
        this.eventHandler = eventHandler;
        adapter.notifyDataSetChanged();
    }

    /** With false, item changes are not animated. */
    public void setDefaultAnimator(boolean enabled) {
        setItemAnimator(enabled ? new DefaultItemAnimator() : null);
    }

    public void setBrickList(List<BrickInfo> list) {
        bricks.clear();
        if (list != null) {
            bricks.addAll(list);
        }
        Map<String, Integer> counts = new HashMap<>();
        for (BrickInfo info : bricks) {
            Integer n = counts.get(info.getType());
            int idx = n == null ? 0 : n;
            info.setPositionInfo(new PositionInfo(idx));
            counts.put(info.getType(), idx + 1);
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows items, each as a brick of the one given type. */
    public void setSingleTypeData(String type, List<?> items) {
        List<BrickInfo> list = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                list.add(new BrickInfo(type, item));
            }
        }
        setBrickList(list);
    }

    /** The brick at position, or null when there is none. */
    public BrickInfo getBrickInfo(int position) {
        return position >= 0 && position < bricks.size() ? bricks.get(position) : null;
    }

    /** How many bricks are shown. */
    public int getCount() {
        return bricks.size();
    }

    /** The bricks shown now (a copy). */
    public List<BrickInfo> getCompletedBrickInfoList() {
        return new ArrayList<>(bricks);
    }

    public void update() {
        adapter.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void updateItem(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    private int viewTypeOf(String type) {
        Integer viewType = viewTypes.get(type);
        if (viewType == null) {
            viewType = typeNames.size();
            typeNames.add(type);
            viewTypes.put(type, viewType);
        }
        return viewType;
    }

    private class BrickAdapter extends RecyclerView.Adapter<AbstractBrickHolder> {

        @Override
        public int getItemCount() {
            return bricks.size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypeOf(bricks.get(position).getType());
        }

        @NonNull
        @Override
        public AbstractBrickHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            String type = typeNames.get(viewType);
            AbstractBrickBuilder<?> builder = BrickFactory.builderFor(type);
            if (builder == null) {
                throw new IllegalStateException("no brick builder for type " + type);
            }
            return builder.create(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractBrickHolder holder, int position) {
            BrickInfo info = bricks.get(position);
            holder.setBrickInfo(info);
            bindEvents(holder, info);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractBrickHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            BrickInfo info = bricks.get(position);
            for (Object payload : payloads) {
                holder.setBrickInfoPayload(info, payload);
            }
            bindEvents(holder, info);
        }

        @Override
        public void onViewRecycled(@NonNull AbstractBrickHolder holder) {
            holder.onViewRecycled();
        }

        private void bindEvents(AbstractBrickHolder holder, BrickInfo info) {
            if (eventHandler == null) {
                return;
            }
            AbstractBrickEventBinder binder = BrickFactory.binderFor(eventHandler);
            if (binder == null) {
                return;
            }
            binder.bindBrickOnEvent(eventHandler, holder.itemView, info);
            // As the library's generated binders do: an item click (and long click) only where the
            // handler declares one for the brick's type, so a brick's own listeners stay elsewhere.
            if (handlesItemClick(eventHandler, info.getType())) {
                binder.bindBrickOnItemClick(eventHandler, holder.itemView, info);
                binder.bindBrickOnItemLongClick(eventHandler, holder.itemView, info);
            }
        }
    }

    /** Whether the handler's class (or a superclass) has an @OnBrickItemClick method for the type. */
    private static boolean handlesItemClick(Object handler, String type) {
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                OnBrickItemClick click = method.getAnnotation(OnBrickItemClick.class);
                if (click != null && click.value().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Left spacing asked for by bricks whose view is an IDecoration. */
    private static class BrickDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull State state) {
            if (view instanceof IDecoration) {
                DecorationInfo info = new DecorationInfo();
                ((IDecoration) view).updateDecoration(info);
                outRect.left = info.dividerLeftWidth;
            }
        }
    }
}
