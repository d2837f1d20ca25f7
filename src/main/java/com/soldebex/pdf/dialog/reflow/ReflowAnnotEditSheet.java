/*
 * Builds a bottom sheet that lists two reflow annotation actions, appearance and delete. Item taps
 * go through an ItemClickHelper attached to the list, which passes them to a listener the caller
 * sets.
 */
package com.soldebex.pdf.dialog.reflow;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.widget.recyclerview.ItemClickHelper;
import com.soldebex.pdf.widget.recyclerview.SimpleRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReflowAnnotEditSheet extends BottomSheetDialog {

    private final ItemClickHelper recyclerHelper;

    public ReflowAnnotEditSheet(Context context) {
        super(context);

        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_reflow_annot_edit, null));

        SimpleRecyclerView recyclerView = findViewById(R.id.recycler_view);

        List<ReflowAnnotItem> list = new ArrayList<>(3);
        // The order of insertion fixes the adapter positions: appearance is at position 0 and
        // delete at position 1.
        list.add(new ReflowAnnotItem(R.drawable.ic_color_lens_black_24dp, R.string.tools_qm_appearance));
        list.add(new ReflowAnnotItem(R.drawable.ic_delete_black_24dp, R.string.delete));

        recyclerView.setAdapter(new ReflowAnnotAdapter(list));
        recyclerHelper = new ItemClickHelper();
        recyclerHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Passes the listener on to the helper attached in the constructor, so the caller can set it
     * at any time after the sheet is created.
     */
    public void setItemClickListener(ItemClickHelper.OnItemClickListener listener) {
        if (recyclerHelper != null) {
            recyclerHelper.setOnItemClickListener(listener);
        }
    }
}
