/*
 * Inflates one layout per holder and binds through convert. Both listeners are handed to every
 * holder at creation. The holder itself is the click target for the item view and for any child
 * registered with addOnClickListener, and it reports the holder's current adapter position. Child
 * views are looked up by id once per holder and cached.
 */
package cn.com.calneren.widget.recycler.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over one item layout. Each item is bound by convert (which by default calls
 * bindItem); a tap on the item, or on a child registered with addOnClickListener, goes to the
 * click listener with the item's position, long taps likewise to the long-click listener.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {

    /**
     * The caller's list is kept, not copied, so changes to it show only after the adapter is
     * notified.
     */
    protected final List<T> data;
    private final int layoutRes;
    private final OnItemClickListener clickListener;
    private final OnItemLongClickListener longClickListener;

    public CommonAdapter(List<T> data, int layoutRes, OnItemClickListener clickListener) {
        this(data, layoutRes, clickListener, null);
    }

    public CommonAdapter(List<T> data, int layoutRes, OnItemClickListener clickListener,
                         OnItemLongClickListener longClickListener) {
        this.data = data;
        this.layoutRes = layoutRes;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here, because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.clickListener = clickListener;
        holder.longClickListener = longClickListener;
        // A listener is installed on the item view only when one was given.
        if (clickListener != null) {
            view.setOnClickListener(holder);
        }
        if (longClickListener != null) {
            view.setOnLongClickListener(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return data == null ? 0 : data.size();
    }

    public void convert(ViewHolder holder, T item, int position) {
        bindItem(holder, item, position);
    }

    public void bindItem(ViewHolder holder, T item, int position) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Per-holder cache keyed by view id. An id that is not found caches null, so it is
         * searched again on every call.
         */
        private final SparseArray<View> views = new SparseArray<>();
        OnItemClickListener clickListener;
        OnItemLongClickListener longClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked: asking for the wrong type throws ClassCastException where the
         * result is assigned, for example setText on an ImageView id.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int id, CharSequence text) {
            TextView view = getView(id);
            // A missing id makes the call do nothing, and returning this allows chained calls.
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public ViewHolder setText(int id, int textRes) {
            TextView view = getView(id);
            if (view != null) {
                view.setText(textRes);
            }
            return this;
        }

        public ViewHolder setTextColor(int id, int color) {
            TextView view = getView(id);
            if (view != null) {
                view.setTextColor(color);
            }
            return this;
        }

        /** Shows (VISIBLE) or hides (GONE) the views with these ids. */
        public ViewHolder setVisible(boolean visible, int... ids) {
            for (int id : ids) {
                View view = getView(id);
                if (view != null) {
                    // GONE, so hidden views also give up their space.
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
            return this;
        }

        /** Taps on these child views go to the item click listener. */
        public ViewHolder addOnClickListener(int... ids) {
            for (int id : ids) {
                View view = getView(id);
                if (view != null) {
                    // The v passed to onClick is then the child, so the listener can tell which
                    // child was tapped by its id.
                    view.setOnClickListener(this);
                }
            }
            return this;
        }

        /** Long taps on these child views go to the item long-click listener. */
        public ViewHolder addOnLongClickListener(int... ids) {
            for (int id : ids) {
                View view = getView(id);
                if (view != null) {
                    view.setOnLongClickListener(this);
                }
            }
            return this;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is read at tap time. NO_POSITION, for example for an item being
            // removed, is ignored.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returns false when there is no listener or no position; otherwise the listener
            // decides whether the long tap is consumed.
            return longClickListener != null && position != RecyclerView.NO_POSITION
                    && longClickListener.onItemLongClick(v, position);
        }
    }
}
