/*
 * Lets the user build a pinned menu from a grid of all available items, using two grids backed by
 * the same adapter class. Items are added either from a tap menu or by a long-press drag from the
 * all-items grid; that drag carries the source position as ClipData text, and onDrag copies the
 * item into the pinned list with a fresh id. Pinned items are reordered by an ItemTouchHelper drag
 * started on long press. During that drag the all-items grid is hidden and a trash area is shown,
 * and onDragEnded deletes the item if the last touch was over the trash, then restores the layout.
 * Both adapters share a view model from the parent fragment, which seeds them once and receives
 * the pinned list after changes.
 */
package com.soldebex.pdf.dialog.menueditor;

import android.content.ClipData;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.controls.CustomSizeDialogFragment;
import com.soldebex.pdf.dialog.menueditor.model.ActionItem;
import com.soldebex.pdf.dialog.menueditor.model.EditorItem;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.utils.ErrorReporter;
import com.soldebex.pdf.widget.TouchAwareRecyclerView;
import com.soldebex.pdf.widget.recyclerview.ItemClickHelper;

import d.a.a.a.a.DragItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Dialog fragment for choosing and arranging the pinned menu items.
 */
public class MenuCreatorDialogFragment extends CustomSizeDialogFragment implements
        View.OnDragListener, MenuEditorAdapter.Callback {

    public static final String TAG = MenuCreatorDialogFragment.class.getName();

    public static MenuCreatorDialogFragment newInstance() {
        return new MenuCreatorDialogFragment();
    }

    /**
     * Shared with the parent fragment and assigned in onViewCreated, so it is null while
     * onCreateView builds the views.
     */
    private MenuEditorViewModel viewModel;

    private TextView pinnedLabel;
    private RecyclerView allContainer;
    private TouchAwareRecyclerView pinnedContainer;
    private MenuEditorAdapter pinnedAdapter;
    private FrameLayout trashArea;
    private MenuEditorAdapter allAdapter;

    /**
     * Read in onCreateView; the pinned container background switches between pinnedContainerColor
     * and dropTargetColor while an all-items drag is in progress.
     */
    private MenuEditorTheme theme;

    // Position of the pinned item being dragged, or -1 when no pinned item is being dragged
    private int dragPosition = -1;

    // Reused rect and location for hit testing
    private final Rect dropBounds = new Rect();
    private final int[] dropLocation = new int[2];

    // Helper to copy an item from the all container to the pinned area
    private boolean copyItemToPinned(int fromPosition, int toPosition) {
        // Only an ActionItem with both a title and an icon can be copied; anything else returns
        // false so callers skip their notify call.
        EditorItem item = allAdapter.getItem(fromPosition);
        if (item instanceof ActionItem &&
                ((ActionItem) item).getTitle() != null && ((ActionItem) item).getIcon() != null) {

            // Create a copy of the item with a new unique id
            ActionItem c = new ActionItem(generateUniqueId(),
                    ((ActionItem) item).getType(),
                    ((ActionItem) item).getTitle(),
                    DrawableCompat.wrap(((ActionItem) item).getIcon()).mutate());

            // Goes through MenuEditorAdapter.insertItem, which also pushes the pinned list to the
            // view model.
            pinnedAdapter.insertItem(c, toPosition);
            pinnedContainer.scrollToPosition(toPosition);
            return true;
        }
        return false;
    }

    // Helper to generate the menu item id
    private int generateUniqueId() {
        // Get all the ids used and generate a unique id
        ArrayList<EditorItem> items = pinnedAdapter.items;
        // Hashes a random UUID down to an int and retries recursively while any pinned ActionItem
        // already has that id; only pinned items are checked, not the all-items list.
        int id = UUID.randomUUID().hashCode();
        boolean unique = true;
        for (EditorItem item : items) {
            if (item instanceof ActionItem && ((ActionItem)item).getId() == id) {
                unique = false;
                break;
            }
        }
        if (unique) {
            return id;
        } else {
            return generateUniqueId();
        }
    }

    // Helper to check whether a touch point is contained in the given view
    private boolean isPointInView(View view, int x, int y) {
        // The drawing rect is in the view's own coordinates, so it is shifted by the view's screen
        // location to compare with a screen point; e.g. a 200x80 view at screen (100, 500) becomes
        // (100, 500, 300, 580) and contains (150, 520).
        view.getDrawingRect(dropBounds);
        view.getLocationOnScreen(dropLocation);
        dropBounds.offset(dropLocation[0], dropLocation[1]);
        return dropBounds.contains(x, y);
    }

    private void showAddMenu(View anchor, final int position) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.inflate(R.menu.menu_editor_add_item);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.add_to_list) {
                    // Appends at the end: with 3 pinned items the copy goes to index 3.
                    int pos = pinnedAdapter.getItemCount();
                    if (copyItemToPinned(position, pos)) {
                        pinnedAdapter.notifyItemInserted(pos);
                    }
                }
                return true;
            }
        });
        // Show the popup with icons when possible
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            MenuPopupHelper menuHelper = new MenuPopupHelper(anchor.getContext(), (MenuBuilder) popupMenu.getMenu(), anchor);
            menuHelper.setForceShowIcon(true);
            menuHelper.show();
        } else {
            popupMenu.show();
        }
    }

    private void showRemoveMenu(View anchor, final int position) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.inflate(R.menu.menu_editor_remove_item);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.remove_from_list) {
                    // position is the one captured when the menu opened.
                    pinnedAdapter.removeItem(position);
                    pinnedAdapter.notifyItemRemoved(position);
                    // Rebinds every item after the removed one so the position tags set in
                    // onBindViewHolder stay correct; removing index 1 of 5 leaves 4 items and
                    // rebinds 3 items starting at 1.
                    pinnedAdapter.notifyItemRangeChanged(position, pinnedAdapter.getItemCount() - position);
                    // removeItem is not overridden to update the view model, so the new list is
                    // pushed here.
                    pinnedAdapter.updateViewModel();
                }
                return true;
            }
        });
        // Show the popup with icons when possible
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            MenuPopupHelper menuHelper = new MenuPopupHelper(anchor.getContext(), (MenuBuilder) popupMenu.getMenu(), anchor);
            menuHelper.setForceShowIcon(true);
            menuHelper.show();
        } else {
            popupMenu.show();
        }
    }

    @Override
    public void setDragPosition(int pos) {
        // Moves are tracked only while a pinned drag started by long press is active; e.g.
        // dragging the item at 2 over slot 4 sets dragPosition to 4, so a trash drop removes it
        // from its new slot.
        if (dragPosition != -1) {
            dragPosition = pos;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Fragment parentFragment = getParentFragment();
        // The view model is scoped to the parent fragment, so without a parent there is nothing to
        // share items with.
        if (parentFragment == null) {
            throw new RuntimeException("This fragment should run as a child fragment of a containing parent fragment.");
        }

        viewModel = ViewModelProviders.of(parentFragment).get(MenuEditorViewModel.class);
        // Relies on the adapters created in onCreateView already existing.
        pinnedAdapter.setViewModel(viewModel);
        allAdapter.setViewModel(viewModel);
        viewModel.getAllItems().observe(this.getViewLifecycleOwner(), new Observer<ArrayList<EditorItem>>() {
            @Override
            public void onChanged(ArrayList<EditorItem> editorItems) {
                if (allAdapter != null) {
                    allAdapter.setItems(editorItems);
                }
                // The observer removes itself after the first value, so the adapter is seeded once
                // and later setPinnedItems or list updates do not reset it in the middle of
                // editing.
                viewModel.getAllItems().removeObserver(this);
            }
        });
        viewModel.getPinnedItems().observe(this.getViewLifecycleOwner(), new Observer<ArrayList<EditorItem>>() {
            @Override
            public void onChanged(ArrayList<EditorItem> editorItems) {
                if (pinnedAdapter != null) {
                    pinnedAdapter.setItems(editorItems);
                }
                // Same one-shot seeding as for all items.
                viewModel.getPinnedItems().removeObserver(this);
            }
        });
    }

    // Handles drops on the pinned area and on the trash area, and resets the state when a drag ends
    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ClipData data = event.getClipData();
            if (data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                CharSequence intentStr = item.getText();
                if (intentStr != null) {
                    try {
                        int fromPosition = Integer.parseInt(intentStr.toString());
                        // While a pinned drag is running, the clip position refers to the pinned
                        // list and only a drop on the trash removes it; otherwise it is an
                        // all-items position to copy.
                        if (pinnedAdapter.isDragging()) {
                            if (view.getId() == R.id.trash_area) {
                                pinnedAdapter.removeItem(fromPosition);
                                pinnedAdapter.notifyItemRemoved(fromPosition);
                            }
                        } else {
                            // A drop on the pinned container itself appends; a drop on a pinned
                            // item view uses its tag, the adapter position set in
                            // onBindViewHolder, so dropping on the item tagged 2 inserts the copy
                            // at 2 and shifts that item to 3.
                            int toPosition = pinnedAdapter.getItemCount();
                            if (view.getId() != R.id.pinned_container) {
                                toPosition = (Integer) view.getTag();
                            }
                            if (copyItemToPinned(fromPosition, toPosition)) {
                                pinnedAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // A failed parse or tag cast is reported instead of ending the drag with
                        // an exception.
                        ErrorReporter.getInstance().sendException(e);
                    }
                }
            }
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            onDragEnded();
        }
        // Returning true for every event, ACTION_DRAG_STARTED included, keeps this listener
        // receiving the later ACTION_DROP and ACTION_DRAG_ENDED events.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        View v = inflater.inflate(R.layout.fragment_menu_creator_dialog, container);

        // Toolbar
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_creator_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Setup
        pinnedContainer = v.findViewById(R.id.pinned_container);
        allContainer = v.findViewById(R.id.all_container);
        pinnedLabel = v.findViewById(R.id.pinned_label);
        trashArea = v.findViewById(R.id.trash_area);
        theme = MenuEditorTheme.fromContext(v.getContext());
        v.findViewById(R.id.background).setBackgroundColor(theme.backgroundColor);
        v.findViewById(R.id.pinned_layout).setBackgroundColor(theme.pinnedLayoutColor);
        pinnedLabel.setTextColor(theme.pinnedLabelColor);
        MenuEditorTheme.applyBackground(pinnedContainer, theme.pinnedContainerColor);
        MenuEditorTheme.applyBackground(trashArea, theme.dropTargetColor);
        ((ImageView) v.findViewById(R.id.trash_icon)).setColorFilter(theme.trashIconColor);
        trashArea.setOnDragListener(this);

        // Configure layout managers
        pinnedContainer.setLayoutManager(new GridLayoutManager(getContext(), 5));
        final GridLayoutManager allLayoutManager = new GridLayoutManager(getContext(), 5);
        // Read at layout time, so it may refer to allAdapter even though the adapter is created
        // further down.
        allLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 fill the whole row
                if (allAdapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return allLayoutManager.getSpanCount();
            }
        });
        allContainer.setLayoutManager(allLayoutManager);

        // Configure the adapter
        pinnedAdapter = new MenuEditorAdapter();
        allAdapter = new MenuEditorAdapter();
        pinnedContainer.setAdapter(pinnedAdapter);
        allContainer.setAdapter(allAdapter);

        // Setup the pinned item touch helpers
        ItemClickHelper pinnedHelper = new ItemClickHelper();
        pinnedHelper.attachToRecyclerView(pinnedContainer);
        DragItemTouchHelperCallback callback = new DragItemTouchHelperCallback(pinnedAdapter, 5, false, false);
        callback.setDragEnabled(true);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(pinnedContainer);
        pinnedHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Tapping a pinned item offers only removal.
                showRemoveMenu(view, position);
            }
        });
        pinnedHelper.setOnItemLongClickListener(new ItemClickHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, final int position, long id) {
                // Start the drag of the pinned container item on the next cycle
                pinnedContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pinnedAdapter.isDragDisabled(position)) {
                            return;
                        }

                        RecyclerView.ViewHolder vh = pinnedContainer.findViewHolderForAdapterPosition(position);
                        if (vh != null) {
                            // The adapter is put in dragging mode and refreshed before the drag
                            // starts, and dragPosition is set last, which is what lets
                            // setDragPosition start tracking moves.
                            pinnedAdapter.setDragging(true);
                            pinnedAdapter.refreshItems();
                            allContainer.setVisibility(View.GONE);
                            trashArea.setVisibility(View.VISIBLE);
                            pinnedLabel.setText(R.string.menu_editor_delete_title);
                            touchHelper.startDrag(vh);
                            dragPosition = position;
                        }
                    }
                });
                return true;
            }
        });
        // The container, each bound pinned item view and the trash area all send drops to onDrag.
        pinnedContainer.setOnDragListener(this);

        pinnedAdapter.setDragListener(this);
        // Routes the adapter's move and drop events back to setDragPosition and onDragEnded.
        pinnedAdapter.setDragCallback(this);

        // Setup the all item touch helpers
        ItemClickHelper allHelper = new ItemClickHelper();
        allHelper.attachToRecyclerView(allContainer);
        allHelper.setOnItemLongClickListener(new ItemClickHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, final int position, long id) {
                // Start the drag operation on the item at the next cycle
                allContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (allAdapter.isDragDisabled(position)) {
                            return;
                        }

                        RecyclerView.ViewHolder vh = allContainer.findViewHolderForAdapterPosition(position);
                        if (vh != null) {
                            // The position text is what onDrag parses back to find the source
                            // item; flags 0 keep the drag inside this app.
                            ClipData cd = ClipData.newPlainText("position", String.valueOf(position));
                            ViewCompat.startDragAndDrop(view,
                                    cd,
                                    new View.DragShadowBuilder(view),
                                    view,
                                    0);
                            // Marks the pinned grid as the drop target; onDragEnded restores its
                            // normal color.
                            MenuEditorTheme.applyBackground(pinnedContainer, theme.dropTargetColor);
                        }
                    }
                });
                return true;
            }
        });
        allHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                showAddMenu(view, position);
            }
        });

        return v;
    }

    @Override
    public void onDragEnded() {
        // Reached both from ACTION_DRAG_ENDED and from the adapter's onItemDrop, so it checks the
        // views exist before touching them.
        if (allContainer != null &&
                pinnedContainer != null &&
                trashArea != null) {
            // Check whether the drop event happened over the trash, and if so, delete the item
            if (dragPosition != -1) {
                // Deletion happens only for a pinned drag, using the last touch point the pinned
                // container recorded.
                if (isPointInView(trashArea,
                        Math.round(pinnedContainer.getTouchX()),
                        Math.round(pinnedContainer.getTouchY()))) {
                    pinnedAdapter.removeItem(dragPosition);
                    pinnedAdapter.notifyDataSetChanged();
                }
                // Cleared so moves after this drag are no longer tracked.
                dragPosition = -1;
            }

            // Reset all the temporary state for dragging
            allContainer.setVisibility(View.VISIBLE);
            trashArea.setVisibility(View.GONE);
            pinnedLabel.setText(R.string.menu_editor_add_title);
            MenuEditorTheme.applyBackground(pinnedContainer, theme.pinnedContainerColor);
        }
    }
}
