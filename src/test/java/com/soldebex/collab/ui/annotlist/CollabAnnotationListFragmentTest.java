/*
 * Tests the annotation list shown from the viewer. setUp seeds a database with three annotations
 * and two replies through the sync listener. open shows the list tab of a viewer on DOC and waits
 * for its rows, and tests then read each row's views. Further tests push new or modified
 * annotations through the same listener to see the open list update, build models directly for
 * each sort mode, and tap rows to check the event stream, the page jump and the list closing.
 */
package com.soldebex.collab.ui.annotlist;

import static app.collab.sync.CollabSyncTest.A1;
import static app.collab.sync.CollabSyncTest.A2;
import static app.collab.sync.CollabSyncTest.DOC;
import static app.collab.sync.CollabSyncTest.R1;
import static app.collab.sync.CollabSyncTest.R2;
import static app.collab.sync.CollabSyncTest.command;
import static app.collab.testing.UiTestSupport.settle;
import static app.collab.testing.UiTestSupport.text;
import static com.soldebex.collab.db.DbTestSupport.run;
import static com.soldebex.collab.ui.viewer.ViewerTestSupport.openViewer;
import static com.soldebex.collab.ui.viewer.ViewerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.ui.annotlist.item.AnnotationItem;
import com.soldebex.collab.ui.annotlist.item.HeaderItem;
import com.soldebex.collab.ui.annotlist.list.AnnotationListViewModel;
import com.soldebex.collab.ui.annotlist.list.view.AnnotationListEvent;
import com.soldebex.collab.ui.annotlist.model.AnnotationListModel;
import com.soldebex.collab.ui.viewer.CollabViewerTabHostFragment;
import com.soldebex.pdf.tools.R;

import app.collab.sync.CollabSyncListener;
import app.collab.sync.CollabSyncTest;
import app.collab.util.CollabChanges;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class CollabAnnotationListFragmentTest {
	/**
	 * A third annotation, an ink on page 0 with a small rect; it is seeded together with A1 and
	 * A2.
	 */
	static final String INK = "<ink name=\"a3\" page=\"0\" title=\"bob\" date=\"D:20260101101000Z\" rect=\"0,0,5,5\"/>";

	/**
	 * The lambda does nothing, but the other methods called on it are default methods that write
	 * the given changes into db.
	 */
	private final CollabSyncListener listener = (documentId, changes, annotations, userId, xfdfId) -> { };
	private CollabDatabase db;
	private CollabViewerTabHostFragment host;
	private CollabAnnotationListFragment list;

	@Before
	public void setUp() throws Exception {
		// Seeding A1, A2 and INK and then adding R1 and R2 on the worker thread gives the replies
		// behind the Box row's last comment and count.
		db = CollabSyncTest.seed(listener, command(A1 + A2 + INK, "", ""));
		run(() -> {
			listener.onAnnotationAdded(db, app.collab.sync.CollabSyncTest.row(R1));
			listener.onAnnotationAdded(db, app.collab.sync.CollabSyncTest.row(R2));
		});
	}

	private RecyclerView open() throws InterruptedException {
		// Opens the viewer host with a tab on DOC, then selects the annotations menu item, which
		// adds the list fragment under the tag "tab-annotation".
		host = openViewer(null, 14);
		host.addTab(null, DOC, "Document", "/doc.pdf", null, 0);
		host.onOptionsItemSelected(host.getMenuItem(R.id.action_annotations));
		list = (CollabAnnotationListFragment) host.getChildFragmentManager().findFragmentByTag("tab-annotation");
		RecyclerView rows = list.requireView().findViewById(R.id.annot_list);
		// Waits until the list has bound a header and two annotation rows, the layout the tests
		// read.
		waitFor(() -> rows.getChildCount() == 3);
		return rows;
	}

	@Test
	public void opensWithAHeaderAndTheAnnotationsUnderIt() throws Exception {
		RecyclerView rows = open();
		assertFalse(text(rows.getChildAt(0), R.id.page_number).isEmpty());
		View oval = rows.getChildAt(1);
		assertEquals("Oval", text(oval, R.id.title));
		// Oval has no replies and no review state, so both of those views are hidden and its image
		// stays fully opaque.
		assertEquals(View.GONE, oval.findViewById(R.id.last_comment).getVisibility());
		assertEquals(View.GONE, oval.findViewById(R.id.review_state_icon).getVisibility());
		assertEquals(1f, oval.findViewById(R.id.image).getAlpha(), 0f);
		View box = rows.getChildAt(2);
		assertEquals("Box", text(box, R.id.title));
		// Box shows its newest reply as "author: contents" and an unread count of 2 from R1 and
		// R2.
		assertEquals("carol: Second", text(box, R.id.last_comment));
		assertTrue(text(box, R.id.date).startsWith("2026-01-01"));
		assertEquals("2", text(box, R.id.notification_icon));
		assertEquals(0.5f, box.findViewById(R.id.image).getAlpha(), 0f);
		assertEquals(R.drawable.ic_state_accepted,
				shadowOf(((ImageView) box.findViewById(R.id.review_state_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void newAndChangedRowsShowWithoutReopening() throws Exception {
		RecyclerView rows = open();
		run(() -> listener.onSyncDataReceived(db, DOC, command("<square name=\"a4\" page=\"2\" title=\"bob\" date=\"D:20260102100000Z\"><contents>Later</contents></square>", "", ""), false));
		// The new square adds a header and its own row, taking the count from 3 to 5, and its row
		// is read at position 1.
		waitFor(() -> rows.getChildCount() == 5);
		assertEquals("Later", text(rows.getChildAt(1), R.id.title));
		// The command's second part carries the modification; parseChanges returns a pair whose
		// second map holds the parsed annotations keyed by id.
		run(() -> listener.onAnnotationModified(db, CollabChanges.parseChanges(DOC, command("", A2.replace("/>", "><contents>Ring</contents></circle>"), "")).second.get("a2")));
		waitFor(() -> "Ring".equals(text(rows.getChildAt(3), R.id.title)));
	}

	@Test
	public void eachSortModeGroupsAndOrders() throws Exception {
		// The model is built straight from the parsed annotations, without the fragment, so only
		// the factory's grouping and ordering are tested.
		List<Annotation> rows = new ArrayList<>(CollabChanges.parseChanges(DOC, command(A1 + A2 + "<square name=\"a4\" page=\"0\" title=\"bob\" date=\"D:20260102100000Z\" rect=\"0,0,9,900\"/>", "", "")).second.values());
		AnnotationListModel byPage = new AnnotationListFactory(AnnotationListSortMode.POSITION_ASCENDING)
				.buildModel(RuntimeEnvironment.getApplication(), null, rows);
		// Headers are labelled one above the page attribute, so a4 on page 0 sits under "Page 1"
		// with a1, and a2 falls under "Page 2".
		assertEquals(List.of("Page 1", "a4", "a1", "Page 2", "a2"), labels(byPage));
		AnnotationListModel byDate = new AnnotationListFactory(AnnotationListSortMode.DATE_DESCENDING)
				.buildModel(RuntimeEnvironment.getApplication(), null, rows);
		List<String> labels = labels(byDate);
		// Newest first puts a4 at the top, and the header at index 2 separates it from a2 and a1,
		// which share the next group.
		assertEquals(List.of("a4", "a2", "a1"), List.of(labels.get(1), labels.get(3), labels.get(4)));
		assertTrue(byDate.getItem(2).isHeader());
	}

	private static List<String> labels(AnnotationListModel model) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < model.getItemCount(); i++) {
			// Headers give their label and annotation items their id, so one string list shows
			// both grouping and order.
			labels.add(model.getItem(i).isHeader() ? ((HeaderItem<?>) model.getItem(i)).label()
					: ((AnnotationItem) model.getItem(i)).getAnnotationId());
		}
		return labels;
	}

	@Test
	public void tappingAnAnnotationShowsItsPageAndClosesAndAHeaderSendsNothing() throws Exception {
		RecyclerView rows = open();
		TestObserver<AnnotationListEvent> events = ViewModelProviders.of(list).get(AnnotationListViewModel.class).getEventStream().test();
		rows.getChildAt(0).performClick();
		// Tapping the header row at index 0 sends no event.
		events.assertNoValues();
		rows.getChildAt(1).performClick();
		settle();
		// Row 1 holds a2: tapping it sends its id, moves the viewer to page 2 and removes the list
		// fragment.
		assertEquals("a2", events.values().get(0).getData().getAnnotationId());
		assertEquals(2, host.getCurrentPdfViewCtrlFragment().getPDFViewCtrl().getCurrentPage());
		assertNull(host.getChildFragmentManager().findFragmentByTag("tab-annotation"));
	}
}
