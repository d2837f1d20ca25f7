/*
 * Drives drag reordering of a BaseDragAdapter through ItemTouchHelper: only view type 0 can move,
 * and only while dragging is switched on. When a drag starts its position is recorded; each move
 * the adapter accepts updates the target, and when the view is released onItemDrop gets the start
 * and final positions once.
 */
package d.a.a.a.a;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.dialog.menueditor.BaseDragAdapter;

/**
 * The ItemTouchHelper callback of a drag adapter laid out in a grid of spanCount columns: it moves
 * the dragged item over the others and tells the adapter where it was dropped.
 */
public class DragItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final BaseDragAdapter adapter;
    private final int spanCount;
    private final boolean longPressDragEnabled;
    private final boolean swipeEnabled;
    /**
     * Starts false, so nothing can be dragged until setDragEnabled(true) is called.
     */
    private boolean dragEnabled;
    private int fromPosition = RecyclerView.NO_POSITION;
    private int toPosition = RecyclerView.NO_POSITION;

    public DragItemTouchHelperCallback(BaseDragAdapter adapter, int spanCount, boolean longPressDragEnabled, boolean swipeEnabled) {
        this.adapter = adapter;
        this.spanCount = spanCount;
        this.longPressDragEnabled = longPressDragEnabled;
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Switches dragging on or off.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!dragEnabled || viewHolder.getItemViewType() != 0) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // A single column needs only vertical moves; with more columns an item can also move
        // sideways into the neighbouring cell.
        if (spanCount > 1) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        if (adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition())) {
            // Only moves the adapter accepts update the target, so a rejected move leaves the drop
            // position at the last accepted one.
            toPosition = target.getAdapterPosition();
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            fromPosition = viewHolder.getLayoutPosition();
            // Starting the target at the start position means a drag released in place reports,
            // for item 3, onItemDrop(3, 3).
            toPosition = fromPosition;
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (fromPosition != RecyclerView.NO_POSITION) {
            adapter.onItemDrop(fromPosition, toPosition);
            // Resetting here makes a later clearView without a new drag, such as after a swipe,
            // skip onItemDrop.
            fromPosition = RecyclerView.NO_POSITION;
        }
    }
}
