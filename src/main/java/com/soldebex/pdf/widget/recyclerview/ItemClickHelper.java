/*
 * Turns per-child listeners into item-level click and long-click callbacks for one RecyclerView.
 * Once attached, it sets two shared listeners on each child as the child is attached to the window
 * and clears them when it is detached. Each shared listener looks up the child's adapter position
 * and item id at click time and forwards them only when a callback is set and the position is
 * valid.
 */
package com.soldebex.pdf.widget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports clicks and long clicks on the items of a RecyclerView with their adapter position.
 */
public class ItemClickHelper implements RecyclerView.OnChildAttachStateChangeListener {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    private RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position is read at click time, not stored at attach, so it stays right after
            // items move; NO_POSITION, as for a child whose item is being removed, drops the
            // click.
            int position = recyclerView.getChildAdapterPosition(view);
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(recyclerView, view, position, recyclerView.getChildItemId(view));
            }
        }
    };

    private final View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            // Returning false when no callback is set or the callback declines leaves the long
            // press unconsumed.
            return longClickListener != null && position != RecyclerView.NO_POSITION
                    && longClickListener.onItemLongClick(recyclerView, view, position, recyclerView.getChildItemId(view));
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Unregisters from the previous RecyclerView first, so it stops handing its newly attached
        // children to this helper.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnChildAttachStateChangeListener(this);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        view.setOnClickListener(onClick);
        view.setOnLongClickListener(onLongClick);
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
    }
}
