/*
 * Adapter for both editor grids, extending BaseDragAdapter with hooks into the dialog. Bound views
 * of type 0 carry their position as a tag and the dialog's drag listener, so drops can land on a
 * given slot. Inserts and drops push the list to the view model, and moves report their target
 * through Callback.
 */
package com.soldebex.pdf.dialog.menueditor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.dialog.menueditor.model.EditorItem;

public class MenuEditorAdapter extends BaseDragAdapter {

    private Callback dragCallback;
    public interface Callback {
        void setDragPosition(int pos);
        void onDragEnded();
    }

    private View.OnDragListener dragListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Views of type 0 accept drops at their own position
        if (holder.getItemViewType() == 0) {
            BaseDragAdapter.ItemViewHolder itemHolder = (BaseDragAdapter.ItemViewHolder) holder;
            // In the all-items grid no listener is set, so its views get a null drag listener.
            itemHolder.contentView.setTag(position);
            itemHolder.contentView.setOnDragListener(dragListener);
        }
    }

    @Override
    public void insertItem(EditorItem newItem, int pos) {
        super.insertItem(newItem, pos);
        updateViewModel();
    }

    public void updateViewModel() {
        if (viewModel != null) {
            viewModel.setPinnedItems(items);
        }
    }

    public void setDragListener(View.OnDragListener listener) {
        dragListener = listener;
    }

    @Override
    public void onItemDrop(int fromPosition, int toPosition) {
        // onDragEnded runs before updateViewModel, so a deletion over the trash is already in the
        // list that gets pushed.
        dragging = false;
        refreshItems();
        if (dragCallback != null) {
            dragCallback.onDragEnded();
        }
        updateViewModel();
    }

    public void setDragCallback(Callback callback) {
        this.dragCallback = callback;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (super.onItemMove(fromPosition, toPosition)) {
            if (dragCallback != null) {
                dragCallback.setDragPosition(toPosition);
            }
            return true;
        }
        return false;
    }
}
