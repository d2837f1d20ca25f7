/*
 * Tests the menu editor dialog, which edits the pinned items of a MenuEditorViewModel shared with
 * its parent fragment. Setup seeds the model with two section headers and three actions as all
 * items, plus three pinned items, then shows the dialog inside that parent. The tests add, remove
 * and reorder pinned items through popup menus, simulated drops, long-press drags and the trash
 * area. They read the result back from the model's pinned list.
 */
package com.soldebex.pdf.dialog.menueditor;

import static app.collab.testing.UiTestSupport.clickPopupItem;
import static app.collab.testing.UiTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.dialog.menueditor.model.ActionItem;
import com.soldebex.pdf.dialog.menueditor.model.EditorItem;
import com.soldebex.pdf.tools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuCreatorDialogFragmentTest {

    /**
     * An empty fragment that hosts the dialog as a child, so both reach the same view model scoped
     * to it.
     */
    public static class ParentFragment extends Fragment {
    }

    private FragmentActivity activity;
    private MenuEditorViewModel viewModel;
    private MenuCreatorDialogFragment dialog;
    private View root;

    /**
     * Uses the id for both leading constructor arguments and a solid colour drawable as the icon.
     */
    private static ActionItem item(int id, String title) {
        return new ActionItem(id, id, title, new ColorDrawable(0xff1e88e5));
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ParentFragment parent = new ParentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        viewModel = new ViewModelProvider(parent).get(MenuEditorViewModel.class);
        // Headers and actions together make five rows; the positions used by the drop tests count
        // from this list, for example 2 is Text and 4 is Rotate.
        viewModel.setAllItems(new ArrayList<>(Arrays.asList(new EditorItem("Annotate"), item(10, "Ink"),
                item(11, "Text"), new EditorItem("Pages"), item(12, "Rotate"))));
        viewModel.setPinnedItems(new ArrayList<>(Arrays.asList(item(1, "Undo"), item(2, "Redo"), item(3, "Search"))));
        dialog = MenuCreatorDialogFragment.newInstance();
        // Shown through the parent's child manager; running pending transactions and settling lays
        // out both lists before the tests read child views.
        dialog.show(parent.getChildFragmentManager(), MenuCreatorDialogFragment.TAG);
        parent.getChildFragmentManager().executePendingTransactions();
        settle();
        root = dialog.getView();
    }

    private RecyclerView list(int id) {
        return root.findViewById(id);
    }

    private static List<String> titles(List<EditorItem> items) {
        List<String> titles = new ArrayList<>();
        for (EditorItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private List<String> pinned() {
        return titles(viewModel.getPinnedItems().getValue());
    }

    /**
     * Builds a drop event by reflection from the obtain overload with the most parameters. The
     * first int gets ACTION_DROP and later ints get 0, floats get 0, booleans get false, and clip
     * types get the data. Other parameter types are left null. The clip text is the position in
     * the all-items list being dropped.
     */
    private static DragEvent drop(String position) throws Exception {
        ClipData data = ClipData.newPlainText("position", position);
        Method obtain = null;
        for (Method method : DragEvent.class.getDeclaredMethods()) {
            if (method.getName().equals("obtain") && (obtain == null || method.getParameterCount() > obtain.getParameterCount())) {
                obtain = method;
            }
        }
        Object[] args = new Object[obtain.getParameterCount()];
        boolean actionSet = false;
        for (int i = 0; i < args.length; i++) {
            Class<?> type = obtain.getParameterTypes()[i];
            if (type == int.class) {
                args[i] = actionSet ? 0 : DragEvent.ACTION_DROP;
                actionSet = true;
            } else if (type == float.class) {
                args[i] = 0f;
            } else if (type == boolean.class) {
                args[i] = false;
            } else if (type == ClipData.class) {
                args[i] = data;
            } else if (type == ClipDescription.class) {
                args[i] = data.getDescription();
            }
        }
        obtain.setAccessible(true);
        return (DragEvent) obtain.invoke(null, args);
    }

    /**
     * Sends one touch event at view coordinates, then recycles it, since obtain takes it from a
     * pool.
     */
    private void touch(RecyclerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensWithThePinnedAndAllItemsOfTheViewModelAndHeadersSpanTheRow() {
        RecyclerView all = list(R.id.all_container);
        assertEquals(5, all.getAdapter().getItemCount());
        assertEquals(3, list(R.id.pinned_container).getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) all.getLayoutManager()).getSpanSizeLookup();
        // Header rows span all five grid columns, while action rows take one column.
        assertEquals(5, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        assertEquals("Ink", ((android.widget.TextView) all.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void addingCopiesAnItemWithAFreshIdByMenuOrByDrop() throws Exception {
        // Row 1 of all items is Ink; Add appends a copy to the pinned list.
        list(R.id.all_container).getChildAt(1).performClick();
        clickPopupItem("Add");
        assertEquals(Arrays.asList("Undo", "Redo", "Search", "Ink"), pinned());
        // The copy gets an id other than its source's 10.
        assertNotEquals(10, ((ActionItem) viewModel.getPinnedItems().getValue().get(3)).getId());

        View redo = list(R.id.pinned_container).getChildAt(1);
        // Dropping all-items position 4, Rotate, onto Redo inserts it before Redo.
        dialog.onDrag(redo, drop("4"));
        assertEquals(Arrays.asList("Undo", "Rotate", "Redo", "Search", "Ink"), pinned());
    }

    @Test
    public void removingTakesAnItemOutByMenuOrByDraggingItToTheTrash() throws Exception {
        list(R.id.pinned_container).getChildAt(0).performClick();
        // Removing Undo leaves Redo and Search, and the drop on Search then inserts Text before
        // it.
        clickPopupItem("Remove");
        assertEquals(Arrays.asList("Redo", "Search"), pinned());
        dialog.onDrag(list(R.id.pinned_container).getChildAt(1), drop("2"));
        assertEquals(Arrays.asList("Redo", "Text", "Search"), pinned());
        settle();

        RecyclerView pinnedList = list(R.id.pinned_container);
        // A long press on Text starts a drag that hides the all-items list and shows the trash;
        // releasing over the trash centre removes Text and hides the trash again.
        pinnedList.getChildAt(1).performLongClick();
        settle();
        View trash = root.findViewById(R.id.trash_area);
        assertEquals(View.VISIBLE, trash.getVisibility());
        assertEquals(View.GONE, list(R.id.all_container).getVisibility());
        int[] at = new int[2];
        trash.getLocationOnScreen(at);
        touch(pinnedList, MotionEvent.ACTION_UP, at[0] + trash.getWidth() / 2f, at[1] + trash.getHeight() / 2f);
        settle();
        assertEquals(Arrays.asList("Redo", "Search"), pinned());
        assertEquals(View.GONE, trash.getVisibility());
    }

    @Test
    public void movingAPinnedItemReordersTheList() {
        RecyclerView pinnedList = list(R.id.pinned_container);
        View first = pinnedList.getChildAt(0);
        // The row's vertical centre is held fixed, so the drag moves only sideways.
        float y = first.getY() + first.getHeight() / 2f;
        first.performLongClick();
        settle();
        touch(pinnedList, MotionEvent.ACTION_DOWN, first.getX() + first.getWidth() / 2f, y);
        View second = pinnedList.getChildAt(1);
        // Moving to three quarters across the second item passes its midpoint, so Undo and Redo
        // swap places.
        touch(pinnedList, MotionEvent.ACTION_MOVE, second.getX() + second.getWidth() * 0.75f, y);
        touch(pinnedList, MotionEvent.ACTION_UP, second.getX() + second.getWidth() * 0.75f, y);
        settle();
        assertEquals(Arrays.asList("Redo", "Undo", "Search"), pinned());
    }

    @Test
    public void theNavigationButtonClosesAfterARemove() {
        list(R.id.pinned_container).getChildAt(1).performClick();
        clickPopupItem("Remove");
        settle();
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ArrayList<View> buttons = new ArrayList<>();
        // The navigation button is found by its Close content description, since it has no id
        // here.
        toolbar.findViewsWithText(buttons, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        settle();
        assertNull(dialog.getDialog());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void outsideAParentFragmentItRefuses() {
        // Shown directly in the activity, with no parent fragment, showing fails with a runtime
        // exception.
        MenuCreatorDialogFragment orphan = MenuCreatorDialogFragment.newInstance();
        assertThrows(RuntimeException.class, () -> {
            orphan.show(activity.getSupportFragmentManager(), MenuCreatorDialogFragment.TAG);
            activity.getSupportFragmentManager().executePendingTransactions();
        });
    }
}
