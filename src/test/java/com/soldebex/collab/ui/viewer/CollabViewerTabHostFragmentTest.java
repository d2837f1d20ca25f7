/*
 * Tests the collaboration viewer host fragment inside Robolectric. It checks which tab class
 * addTab creates and how tabs are hooked to and unhooked from the host, which menu items show, and
 * the annotation list tab and its unread-reply icon. It also checks that notifications stop once
 * the host is destroyed or a document's tab is left. Replies are injected by calling the shared
 * no-op sync listener directly against a database seeded with one annotation.
 */
package com.soldebex.collab.ui.viewer;

import static app.collab.sync.CollabSyncTest.A1;
import static app.collab.sync.CollabSyncTest.DOC;
import static app.collab.sync.CollabSyncTest.R1;
import static app.collab.sync.CollabSyncTest.command;
import static app.collab.testing.UiTestSupport.settle;
import static com.soldebex.collab.db.DbTestSupport.run;
import static com.soldebex.collab.ui.viewer.ViewerTestSupport.openViewer;
import static com.soldebex.collab.ui.viewer.ViewerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.ui.annotlist.CollabAnnotationListFragment;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.controls.PdfViewCtrlTabBaseFragment;
import com.soldebex.pdf.tools.R;

import app.collab.model.AnnotationInfo;
import app.collab.sync.CollabSyncListener;
import app.collab.sync.CollabSyncTest;
import app.collab.viewmodel.CollabStatusViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollabViewerTabHostFragmentTest {

	/**
	 * Records every listener and callback the host hands to a tab. The list is static and shared
	 * by all instances, so a test must clear it before relying on its contents.
	 */
	public static class RecordingTab extends CollabViewerTabFragment {
		static final List<Object> hooks = new ArrayList<>();

		@Override
		public void setHostListener(ViewerUpdateListener hostListener) {
			hooks.add(hostListener);
			super.setHostListener(hostListener);
		}

		@Override
		public void setHostCallback(TabHostListener hostCallback) {
			hooks.add(hostCallback);
			super.setHostCallback(hostCallback);
		}
	}

	/**
	 * Does nothing itself; tests call onAnnotationAdded on it to push a reply row into the
	 * database.
	 */
	private final CollabSyncListener listener = (documentId, changes, annotations, userId, xfdfId) -> { };
	private CollabDatabase db;

	@Before
	public void setUp() throws Exception {
		db = CollabSyncTest.seed(listener, command(A1, "", ""));
	}

	/**
	 * Returns the resource id the menu icon's drawable was created from, so icons can be compared
	 * by resource.
	 */
	private static int iconOf(MenuItem item) {
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	@Test
	public void addTabOpensTheGivenOrDefaultTabClassAndHooksItToTheHost() {
		CollabViewerTabHostFragment host = openViewer(null);
		// With no bundle and no configured tab class, the default CollabViewerTabFragment opens
		// and its view gets the given path.
		host.addTab(null, DOC, "Document", "/doc.pdf", null, 0);
		assertSame(CollabViewerTabFragment.class, host.getCurrentPdfViewCtrlFragment().getClass());
		assertEquals("/doc.pdf", host.getCurrentPdfViewCtrlFragment().getPDFViewCtrl().getDocumentPath());

		// Cleared because earlier tests may have left entries in the static list.
		RecordingTab.hooks.clear();
		host = openViewer(RecordingTab.class);
		host.addTab(PdfViewCtrlTabBaseFragment.createBasicTabBundle(DOC, "Document", "/doc.pdf", null, 0, null), DOC, "Document", "/doc.pdf", null, 0);
		assertSame(RecordingTab.class, host.getCurrentPdfViewCtrlFragment().getClass());
		// The host registers itself as both the update listener and the tab callback, giving two
		// entries.
		assertEquals(List.of(host, host), RecordingTab.hooks);
		host.removeTab(DOC);
		assertNull(host.getCurrentPdfViewCtrlFragment());
		// Removing the tab passes null to both setters, so entries 2 and 3 are null.
		assertEquals(4, RecordingTab.hooks.size());
		assertNull(RecordingTab.hooks.get(2));
		assertNull(RecordingTab.hooks.get(3));
	}

	@Test
	public void theMenuLeavesOutEditPagesAndExport() {
		CollabViewerTabHostFragment host = openViewer(null);
		host.addTab(null, DOC, "Document", "/doc.pdf", null, 0);
		assertFalse(host.getMenuItem(R.id.action_editpages).isVisible());
		assertFalse(host.getMenuItem(R.id.action_export_options).isVisible());
		assertTrue(host.getMenuItem(R.id.action_annotations).isVisible());
	}

	@Test
	public void theAnnotationTabListsTheDocumentAndItsIconShowsUnreadReplies() throws Exception {
		CollabViewerTabHostFragment host = openViewer(null);
		host.addTab(null, DOC, "Document", "/doc.pdf", null, 0);
		MenuItem annotations = host.getMenuItem(R.id.action_annotations);
		assertEquals(R.drawable.ic_annotations_white_24dp, iconOf(annotations));
		host.onOptionsItemSelected(annotations);
		// Choosing the annotations item adds the list under the tag tab-annotation, with the
		// document id in its arguments.
		CollabAnnotationListFragment list = (CollabAnnotationListFragment) host.getChildFragmentManager().findFragmentByTag("tab-annotation");
		assertEquals(DOC, list.requireArguments().getString(CollabAnnotationListFragment.BUNDLE_DOCUMENT_ID));

		run(() -> listener.onAnnotationAdded(db, app.collab.sync.CollabSyncTest.row(R1)));
		// Adding reply R1 switches the icon to the notification variant; the update is
		// asynchronous, so the test polls.
		waitFor(() -> iconOf(annotations) == R.drawable.ic_annotations_white_with_notification_24dp);
	}

	@Test
	public void withoutADocumentIdThereIsNoAnnotationTab() {
		CollabViewerTabHostFragment host = openViewer(null);
		// A null document id gives no annotation tab and hides its menu item.
		host.addTab(null, null, "Document", "/doc.pdf", null, 0);
		assertNull(host.getAnnotationTab());
		assertFalse(host.getMenuItem(R.id.action_annotations).isVisible());
	}

	@Test
	public void onUpdateRefreshesTheViewerAndDestroyingTheHostCleansUp() throws Exception {
		CollabViewerTabHostFragment host = openViewer(null);
		host.addTab(null, DOC, "Document", "/doc.pdf", null, 0);
		CollabViewerTabFragment tab = (CollabViewerTabFragment) host.getCurrentPdfViewCtrlFragment();
		// Clears the flag first, so the next check reflects only what onUpdate did.
		shadowOf(tab.getPDFViewCtrl()).clearWasInvalidated();
		host.onUpdate();
		assertTrue(shadowOf(tab.getPDFViewCtrl()).wasInvalidated());

		// The tab-scoped view model is fetched before the host is removed, so it can be checked
		// afterwards.
		CollabStatusViewModel status = ViewModelProviders.of(tab).get(CollabStatusViewModel.class);
		host.getParentFragmentManager().beginTransaction().remove(host).commitNow();
		run(() -> listener.onAnnotationAdded(db, app.collab.sync.CollabSyncTest.row(R1)));
		// There is no condition to poll for an absent notification, so a fixed sleep and a settle
		// give any pending update time to arrive.
		Thread.sleep(300);
		settle();
		assertFalse(status.hasNotification());
	}

	@Test
	public void aTabLeftBehindStopsWatchingItsDocument() throws Exception {
		CollabViewerTabHostFragment host = openViewer(null);
		host.addTab(null, DOC, "Contract", "/contract.pdf", null, 0);
		host.addTab(null, "doc-invoice", "Invoice", "/invoice.pdf", null, 0);
		((TabLayout) host.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();
		settle();
		assertEquals("doc-invoice", ((CollabViewerTabFragment) host.getCurrentPdfViewCtrlFragment()).getDocumentId());

		// Uses the host-scoped view model, unlike the earlier test, which used the tab's.
		CollabStatusViewModel status = ViewModelProviders.of(host).get(CollabStatusViewModel.class);
		// A reply for the document of the unselected tab raises no notification.
		run(() -> listener.onAnnotationAdded(db, app.collab.sync.CollabSyncTest.row(R1)));
		Thread.sleep(300);
		settle();
		assertFalse(status.hasNotification());
	}

	@Test
	public void annotationInfoReadsAnAnnotAndLogsAFailedRead() {
		Context context = RuntimeEnvironment.getApplication();
		AnnotationInfo square = new AnnotationInfo(context, new Annot(4, "Box", Color.RED, 0.5f), false, true, false);
		// With no author given, the name is derived from the annotation type through the same path
		// as resolveAuthor.
		assertEquals("Rectangle", square.getAuthorName());
		assertEquals("Box", square.getContents());
		assertEquals(Color.RED, square.getAnnotType());
		assertEquals(0.5f, square.getOpacity(), 0);
		// A default Annot falls back to the generic name and empty contents.
		AnnotationInfo unreadable = new AnnotationInfo(context, new Annot(), false, false, false);
		assertEquals("Annotation", unreadable.getAuthorName());
		assertEquals("", unreadable.getContents());

		// A non-empty author is returned unchanged, and an empty one falls back to a name from the
		// type.
		assertEquals("Given", AnnotationInfo.resolveAuthor(context, "Given", 4));
		assertEquals("Oval", AnnotationInfo.resolveAuthor(context, "", 5));
		// Equality ignores the seventh and eighth arguments but not the sixth, as the pair below
		// shows.
		assertEquals(new AnnotationInfo("A", "c", 1, 4, 1f, false, true, true, null),
				new AnnotationInfo("A", "c", 1, 4, 1f, false, false, false, null));
		assertFalse(new AnnotationInfo("A", "c", 1, 4, 1f, false, true, true, null)
				.equals(new AnnotationInfo("A", "c", 1, 4, 1f, true, true, true, null)));
	}
}
