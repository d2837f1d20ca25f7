/*
 * Feeds a fixed list of icon-and-title menu entries to a RecyclerView. It inflates one row layout
 * per entry and tints both the icon and the title with the content color of the current menu
 * theme.
 */
package com.soldebex.pdf.dialog.reflow;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.widget.menu.theme.MenuItemTheme;

import java.util.ArrayList;
import java.util.List;

public class ReflowAnnotAdapter extends RecyclerView.Adapter<ReflowAnnotAdapter.ItemViewHolder> {

    /**
     * Holds its own list of the entries, so later adds or removals on the list passed to the
     * constructor do not change what is shown.
     */
    private final List<ReflowAnnotItem> items = new ArrayList<>();
    
    public ReflowAnnotAdapter(List<ReflowAnnotItem> list) {
        items.addAll(list);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final ReflowAnnotItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitleRes());

        // The theme is read from the row's context on every bind, so each row follows the theme of
        // the view it belongs to.
        MenuItemTheme style = MenuItemTheme.fromContext(holder.icon.getContext());

        // SRC_ATOP paints the content color only over the drawable's opaque pixels, so the icon
        // keeps its shape while its color is replaced.
        holder.icon.setColorFilter(new PorterDuffColorFilter(style.contentColor, PorterDuff.Mode.SRC_ATOP));
        holder.title.setTextColor(style.contentColor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_reflow_annot_edit, parent, false ));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView icon;
        public final TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
