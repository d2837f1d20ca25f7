package com.soldebex.pdf.dialog.menueditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.dialog.menueditor.model.ActionItem;
import com.soldebex.pdf.dialog.menueditor.model.EditorItem;
import com.soldebex.pdf.tools.R;

import java.util.ArrayList;

/**
 * A list of menu editor items whose action items can be moved by dragging. Headers (view type 1)
 * are never dragged.
 */
public class BaseDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ArrayList<EditorItem> items = new ArrayList<>();
    protected MenuEditorViewModel viewModel;
    protected boolean dragging;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View contentView;
        final ImageView icon;
        final TextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content_view);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public void setViewModel(MenuEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Keeps a copy, so that editing this list leaves the caller's alone.
     */
    public void setItems(ArrayList<EditorItem> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public EditorItem getItem(int position) {
        return items.get(position);
    }

    public void insertItem(EditorItem newItem, int pos) {
        items.add(pos, newItem);
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    /**
     * Binds every item again. The payload lets each view keep its holder, so an item being
     * dragged stays attached and its drag goes on.
     */
    public void refreshItems() {
        notifyItemRangeChanged(0, getItemCount(), Boolean.TRUE);
    }

    public boolean isDragDisabled(int position) {
        return getItemViewType(position) != 0;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Called while an item is dragged over another: moves it there.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (isDragDisabled(toPosition)) {
            return false;
        }
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Called when a dragged item is let go.
     */
    public void onItemDrop(int fromPosition, int toPosition) {
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof ActionItem ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_menu_editor, parent, false));
        }
        return new HeaderViewHolder(inflater.inflate(R.layout.item_menu_editor_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EditorItem item = items.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.icon.setImageDrawable(((ActionItem) item).getIcon());
            itemHolder.title.setText(item.getTitle());
        } else {
            ((HeaderViewHolder) holder).title.setText(item.getTitle());
        }
    }
}
