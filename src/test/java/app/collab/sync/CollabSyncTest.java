/*
 * Robolectric tests of the CollabSyncListener callbacks over a fresh test database, with fixtures
 * that CollabRepositoryTest also imports. The XFDF constants describe a square a1, a circle a2 on
 * another page, and two replies to a1 by other users, the second carrying an accepted review
 * state. Each test drives the listener, then reads back annotation, reply, document and change
 * rows to check parent summaries, unread lists and recorded operations.
 */
package app.collab.sync;

import static com.soldebex.collab.db.DbTestSupport.await;
import static com.soldebex.collab.db.DbTestSupport.off;
import static com.soldebex.collab.db.DbTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.DbTestSupport;
import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.entity.LastAnnotationEntity;
import com.soldebex.pdf.model.ReviewState;

import app.collab.util.CollabChanges;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollabSyncTest {
	public static final String DOC = "doc1";
	public static final String A1 = "<square name=\"a1\" page=\"0\" title=\"alice\" date=\"D:20260101100000Z\" rect=\"10,20,110,220\" color=\"#FF0000\" opacity=\"0.5\"><contents>Box</contents></square>";
	public static final String A2 = "<circle name=\"a2\" page=\"1\" title=\"bob\" date=\"D:20260101100500Z\" rect=\"0,0,50,50\"/>";
	public static final String R1 = "<text name=\"r1\" page=\"0\" inreplyto=\"a1\" title=\"bob\" date=\"D:20260101110000Z\"><contents>First reply</contents></text>";
	public static final String R2 = "<text name=\"r2\" page=\"0\" inreplyto=\"a1\" title=\"carol\" date=\"D:20260101120000Z\" state=\"Accepted\" statemodel=\"Review\"><contents>Second</contents></text>";

	/**
	 * The lambda fills only the interface's one abstract method, with a no-op; the database
	 * callbacks the tests call are the interface's default methods.
	 */
	final CollabSyncListener listener = (documentId, changes, annotations, userId, xfdfId) -> { };
	CollabDatabase db;

	public static String command(String add, String modify, String delete) {
		// All three sections are present even when a part is empty.
		return "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\"><add>" + add + "</add><modify>" + modify + "</modify><delete>" + delete + "</delete></xfdf>";
	}

	public static Annotation row(String element) {
		// Takes the first parsed annotation, so it suits commands holding a single element.
		return CollabChanges.parseChanges(DOC, command(element, "", "")).second.values().iterator().next();
	}

	static Annotation modified(String element) {
		return CollabChanges.parseChanges(DOC, command("", element, "")).second.values().iterator().next();
	}

	/**
	 * A fresh database with alice as the current user and the document DOC, holding the
	 * annotations of the command when one is given.
	 */
	public static CollabDatabase seed(CollabSyncListener listener, String command) throws Exception {
		CollabDatabase db = DbTestSupport.freshDatabase();
		run(() -> {
			listener.onDocumentAdded(db, "alice", "Alice");
			listener.onDocumentRecordAdded(db, DOC);
			if (command != null) {
				listener.onSyncDataReceived(db, DOC, command, true);
			}
		});
		return db;
	}

	@Before
	public void setUp() throws Exception {
		db = seed(listener, null);
	}

	Annotation annotation(String id) throws Exception {
		return off(() -> db.getAnnotationDao().getAnnotationById(id));
	}

	List<JSONObject> changes(int count) throws Exception {
		// Waits until the change table holds exactly count rows, then parses each row's xfdf as
		// JSON with op and annots keys.
		List<LastAnnotationEntity> rows = await(db.getLastAnnotationDao().getAll(), list -> list.size() == count);
		List<JSONObject> changes = new ArrayList<>();
		for (LastAnnotationEntity row : rows) {
			changes.add(new JSONObject(row.getXfdf()));
		}
		return changes;
	}

	void addThread() throws Exception {
		run(() -> {
			listener.onAnnotationAdded(db, row(A1));
			listener.onAnnotationAdded(db, row(R1));
			listener.onAnnotationAdded(db, row(R2));
		});
	}

	@Test
	public void addedAnnotationsAndRepliesUpdateTheirParentAndUnreads() throws Exception {
		addThread();
		Annotation a1 = annotation("a1");
		assertEquals("Box", a1.getContents());
		// XFDF page 0 is stored as page 1, and the y position is the rect's fourth value, 220.
		assertEquals(1, a1.getPage());
		assertEquals(220, a1.getYPos(), 0);
		// #FF0000 is stored as opaque ARGB 0xFFFF0000.
		assertEquals(0xFFFF0000, a1.getColor());
		// The later reply r2 sets the last reply fields and the review state. Each reply by
		// another user adds its id to the parent's unreads and the parent id to the document's
		// unreads, so the document lists a1 twice.
		assertEquals("carol", a1.getLastReplyAuthor());
		assertEquals("Second", a1.getLastReplyContents());
		assertEquals(ReviewState.ACCEPTED.value, a1.getReviewState());
		assertEquals(2, a1.getUnreadCount());
		assertEquals("[\"r1\",\"r2\"]", a1.getUnreads());
		assertEquals("[\"a1\",\"a1\"]", off(() -> db.getDocumentDao().getById(DOC)).getUnreads());
		assertEquals("First reply", off(() -> db.getReplyDao().getById("r1")).getContents());
		// One change row per added annotation, the first an add for a1.
		List<JSONObject> changes = changes(3);
		assertEquals("add", changes.get(0).getString("op"));
		assertTrue(changes.get(0).getString("annots").contains("name=\"a1\""));
	}

	@Test
	public void theCurrentUsersOwnReplyLeavesTheUnreadsAlone() throws Exception {
		run(() -> {
			listener.onAnnotationAdded(db, row(A1));
			// r1 rewritten with the current user as author still becomes the last reply but adds
			// no unread, so the document's unreads stay null.
			listener.onAnnotationAdded(db, row(R1.replace("bob", "alice")));
		});
		assertEquals(0, annotation("a1").getUnreadCount());
		assertEquals("First reply", annotation("a1").getLastReplyContents());
		assertNull(off(() -> db.getDocumentDao().getById(DOC)).getUnreads());
	}

	@Test
	public void modifiedAnnotationsChangeAndTheNewestReplyLeadsTheParent() throws Exception {
		addThread();
		run(() -> {
			listener.onAnnotationModified(db, modified(A1.replace("#FF0000", "#00FF00").replace("Box", "Circle")));
			// r1 gets a later time that is still earlier than r2's, so r2 keeps leading a1 until
			// r2 itself is edited with a newer time.
			listener.onAnnotationModified(db, modified(R1.replace("First reply", "Older edit").replace("110000", "113000")));
		});
		assertEquals(0xFF00FF00, annotation("a1").getColor());
		assertEquals("Circle", annotation("a1").getContents());
		assertEquals("Older edit", off(() -> db.getReplyDao().getById("r1")).getContents());
		assertEquals("Second", annotation("a1").getLastReplyContents());

		run(() -> listener.onAnnotationModified(db, modified(R2.replace("Second", "Newest edit").replace("120000", "130000"))));
		assertEquals("Newest edit", annotation("a1").getLastReplyContents());
		// Three adds and three modifies give six change rows, the last a modify.
		assertEquals("modify", changes(6).get(5).getString("op"));
	}

	@Test
	public void deletingTheNewestReplyFallsBackToTheNextAndDropsItsUnreads() throws Exception {
		addThread();
		Annotation r2 = annotation("r2");
		// Deleting r2 makes r1 the last reply and removes one entry each from a1's and the
		// document's unreads.
		run(() -> listener.onAnnotationDeleted(db, r2));
		assertNull(annotation("r2"));
		assertNull(off(() -> db.getReplyDao().getById("r2")));
		Annotation a1 = annotation("a1");
		assertEquals("bob", a1.getLastReplyAuthor());
		assertEquals("First reply", a1.getLastReplyContents());
		assertEquals("[\"r1\"]", a1.getUnreads());
		assertEquals("[\"a1\"]", off(() -> db.getDocumentDao().getById(DOC)).getUnreads());
		JSONObject change = changes(4).get(3);
		assertEquals("delete", change.getString("op"));
		assertTrue(change.getString("annots").contains("name=\"r2\""));

		// An annotation carrying only an id is enough to delete a1, and its change row records the
		// id in an id element; one with no id adds no row, as the count of five shows.
		Annotation byIdOnly = new Annotation();
		byIdOnly.setId("a1");
		run(() -> {
			listener.onAnnotationDeleted(db, byIdOnly);
			listener.onAnnotationDeleted(db, new Annotation());
		});
		assertNull(annotation("a1"));
		assertTrue(changes(5).get(4).getString("annots").contains(">a1</id>"));
	}

	@Test
	public void syncCommandsAreAppliedAndRecordedOnce() throws Exception {
		// With the flag false, adds record no change row here; the modify adds one row and the
		// delete one per id, three in all.
		run(() -> listener.onSyncDataReceived(db, DOC, command(A1 + A2 + R1, "", ""), false));
		assertEquals("First reply", annotation("a1").getLastReplyContents());
		assertNotNull(annotation("a2"));
		run(() -> listener.onSyncDataReceived(db, DOC, command("", A2.replace("/>", "><contents>Ring</contents></circle>"), ""), false));
		assertEquals("Ring", annotation("a2").getContents());
		// Deleting r1, a1's only reply in this test, clears a1's last reply contents.
		run(() -> listener.onSyncDataReceived(db, DOC, command("", "", "<id page=\"0\">r1</id><id page=\"1\">a2</id>"), false));
		assertNull(annotation("a2"));
		assertNull(annotation("r1"));
		assertNull(annotation("a1").getLastReplyContents());
		List<JSONObject> changes = changes(3);
		assertEquals("modify", changes.get(0).getString("op"));
		assertEquals("delete", changes.get(2).getString("op"));
	}

	@Test
	public void savingToTheDatabaseMergesInOneBatchAndTheNewestReplyWins() throws Exception {
		// Replies precede their parent, yet with the flag true they are merged in one batch: r2
		// still leads a1, both replies are stored and a single add row is recorded.
		run(() -> listener.onSyncDataReceived(db, DOC, command(R1 + R2 + A1, "", ""), true));
		Annotation a1 = annotation("a1");
		assertEquals("Second", a1.getLastReplyContents());
		assertEquals(ReviewState.ACCEPTED.value, a1.getReviewState());
		assertEquals(2, off(() -> db.getReplyDao().getReplies("a1")).size());
		assertEquals("add", changes(1).get(0).getString("op"));

		HashMap<String, Annotation> map = CollabChanges.parseChanges(DOC, command(A1 + A2, "", "")).second;
		String merged = off(() -> CollabSyncHelper.mergeAnnotations(db, map));
		assertTrue(merged.startsWith("<") && merged.contains("name=\"a1\"") && merged.contains("name=\"a2\""));
	}

	@Test
	public void emptyInputsAndAPayloadWithoutDeleteChangeNothing() throws Exception {
		run(() -> {
			// An empty document id, an empty command and a command without a delete section each
			// change nothing; only the direct add stores a1 and records the one row.
			listener.onSyncDataReceived(db, "", command(A1, "", ""), false);
			listener.onSyncDataReceived(db, DOC, "", false);
			listener.onSyncDataReceived(db, DOC, "<xfdf><add/><modify/></xfdf>", false);
			listener.onAnnotationAdded(db, row(A1));
		});
		assertNotNull(annotation("a1"));
		assertEquals(1, changes(1).size());
	}

	@Test
	public void aMissingXfdfFileIsReadAsEmpty() throws Exception {
		Annotation a1 = row(A1);
		// row writes the annotation's XFDF to a file at the path getXfdf returns; with the file
		// gone, the recorded annots are empty and nothing fails.
		assertTrue(new File(a1.getXfdf()).delete());
		run(() -> listener.onAnnotationAdded(db, a1));
		assertEquals("", changes(1).get(0).getString("annots"));
	}

	@Test
	public void documentsUsersAndClearingTheCache() throws Exception {
		assertEquals("Alice", off(() -> db.getUserDao().getCurrentUser()).getName());
		assertNotNull(off(() -> db.getDocumentDao().getById(DOC)));
		run(() -> listener.onAnnotationAdded(db, row(A1)));
		assertTrue(CollabDatabase.getXfdfCacheDir().list().length > 0);
		// Clearing the cache empties the XFDF cache directory and removes annotations, documents
		// and the current user.
		run(() -> listener.onCacheCleared(db));
		assertEquals(0, CollabDatabase.getXfdfCacheDir().list().length);
		assertNull(annotation("a1"));
		assertTrue(off(() -> db.getDocumentDao().getAll()).isEmpty());
		assertNull(off(() -> db.getUserDao().getCurrentUser()));
	}
}
