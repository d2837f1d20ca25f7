/*
 * Exercises the collaboration database through its DAOs, opening it afresh for each test via
 * DbTestSupport. Writes go through run and reads through off, so blocking calls happen on a worker
 * thread. LiveData results are awaited with await, and Flowable results with TestSubscriber. The
 * annotation and reply helpers build rows with fixed author fields, so a test varies only ids,
 * parents, pages and dates.
 */
package com.soldebex.collab.db;

import static com.soldebex.collab.db.DbTestSupport.await;
import static com.soldebex.collab.db.DbTestSupport.off;
import static com.soldebex.collab.db.DbTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.entity.Document;
import com.soldebex.collab.db.entity.LastAnnotationEntity;
import com.soldebex.collab.db.entity.ShareEntity;
import com.soldebex.collab.db.entity.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class CollabDatabaseTest {
	private CollabDatabase db;

	@Before
	public void setUp() throws Exception {
		db = DbTestSupport.freshDatabase();
	}

	/**
	 * Builds an annotation whose xfdf path and both dates come from the arguments, with a fixed
	 * author and review state -1.
	 */
	static Annotation annotation(String id, String documentId, int page, long date) {
		Annotation annotation = new Annotation();
		annotation.setId(id);
		annotation.setDocumentId(documentId);
		annotation.setAuthorId("author");
		annotation.setXfdf("/xfdf/" + id);
		annotation.setCreationDate(new Date(date));
		annotation.setDate(new Date(date));
		annotation.setPage(page);
		annotation.setReviewState(-1);
		return annotation;
	}

	/**
	 * Builds a reply under parent whose two date fields both take date, so tests order replies
	 * just by passing different dates.
	 */
	static ShareEntity reply(String id, String parent, String contents, long date) {
		return new ShareEntity(id, "author", "Author", parent, contents, new Date(date), new Date(date), 1, -1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void openCreatesTheFileAndTheCacheAndReopensTheSameFile() throws Exception {
		// A write makes the database file exist on disk; the check beside it shows opening also
		// creates the XFDF cache directory.
		run(() -> db.getDocumentDao().insert(new Document("doc", null, 1L, null)));
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("soldebex-collab.db").exists());
		assertTrue(CollabDatabase.getXfdfCacheDir().isDirectory());

		// Closes and clears the singleton, then opens the same file name again, so the document
		// written above must still be there.
		db = DbTestSupport.freshDatabase();
		assertEquals("doc", off(() -> db.getDocumentDao().getById("doc")).getId());
		// The private flag is read by reflection; await accepts any non-null value, and the
		// assertion requires it to be true for a file that already existed.
		Field flag = CollabDatabase.class.getDeclaredField("existingDbLiveData");
		flag.setAccessible(true);
		assertTrue(await((LiveData<Boolean>) flag.get(db), value -> true));
	}

	@Test
	public void documentsAreInsertedReadUpdatedAndObserved() throws Exception {
		run(() -> {
			db.getDocumentDao().insert(new Document("b", "share", 20L, null));
			db.getDocumentDao().insert(new Document("a", null, 10L, null));
			db.getDocumentDao().updateUnreads("a", "[\"x\"]");
		});
		List<Document> all = off(() -> db.getDocumentDao().getAll());
		// "b" was inserted before "a", yet getAll lists "a" first, so the result is sorted rather
		// than kept in insertion order.
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(all.get(0).getId(), all.get(1).getId()));
		assertEquals("[\"x\"]", off(() -> db.getDocumentDao().getById("a")).getUnreads());
		assertNull(off(() -> db.getDocumentDao().getById("none")));
		assertEquals("b", await(db.getDocumentDao().observeAll(), d -> true).getId());
	}

	@Test
	public void annotationsAreReplacedUpdatedObservedAndDeleted() throws Exception {
		// Subscribed before any write, so it records an emission as the table changes; only the
		// last one is checked, after the delete.
		TestSubscriber<List<Annotation>> byDocument = db.getAnnotationDao().observeAnnotationsByDocument("doc").test();
		run(() -> {
			db.getAnnotationDao().insertAll(Arrays.asList(annotation("a1", "doc", 1, 1000), annotation("a2", "doc", 2, 2000)));
			// Same id a1 but page 3: the insert replaces the existing row instead of failing, as
			// the page and contents checks below show.
			Annotation replaced = annotation("a1", "doc", 3, 1000);
			replaced.setContents("replaced");
			db.getAnnotationDao().insert(replaced);
			// The checks below read back xfdf "/new", contents "text", y position 4.5, color 7,
			// opacity 0.5 and date 3000 from this one call.
			db.getAnnotationDao().updateAppearance("a2", "/new", "at", "text", 4.5, 7, 0.5f, new Date(3000));
			db.getAnnotationDao().updateLastReply("a2", "Bob", "hi", new Date(4000));
			db.getAnnotationDao().updateReviewState("a2", 2);
			// Sets a1's unreads JSON and an unread count of 1 together; clearUnreads later resets
			// the count to 0 and the JSON to null.
			db.getAnnotationDao().updateUnreads("a1", "[\"r\"]", 1);
		});
		Annotation a1 = off(() -> db.getAnnotationDao().getAnnotationById("a1"));
		assertEquals("replaced", a1.getContents());
		assertEquals(3, a1.getPage());
		assertEquals(1, a1.getUnreadCount());
		Annotation a2 = off(() -> db.getAnnotationDao().getAnnotationById("a2"));
		assertEquals("/new", a2.getXfdf());
		assertEquals("text", a2.getContents());
		assertEquals(4.5, a2.getYPos(), 0);
		assertEquals(7, a2.getColor());
		assertEquals(0.5f, a2.getOpacity(), 0);
		assertEquals(3000, a2.getDate().getTime());
		assertEquals("Bob", a2.getLastReplyAuthor());
		assertEquals("hi", a2.getLastReplyContents());
		assertEquals(4000, a2.getLastReplyDate().getTime());
		assertEquals(2, a2.getReviewState());

		run(() -> db.getAnnotationDao().clearUnreads("a1"));
		a1 = off(() -> db.getAnnotationDao().getAnnotationById("a1"));
		assertEquals(0, a1.getUnreadCount());
		assertNull(a1.getUnreads());

		TestSubscriber<Annotation> one = db.getAnnotationDao().observeAnnotationById("a1").test();
		// awaitCount waits for the first emission, which already holds the current row without any
		// further write.
		one.awaitCount(1);
		assertEquals("a1", one.values().get(0).getId());

		run(() -> db.getAnnotationDao().deleteById("a1"));
		assertNull(off(() -> db.getAnnotationDao().getAnnotationById("a1")));
		// The count is never reached, so this simply waits 300 ms for pending emissions; the last
		// list then no longer contains the deleted a1.
		byDocument.awaitCount(Integer.MAX_VALUE, () -> { }, 300);
		List<Annotation> last = byDocument.values().get(byDocument.valueCount() - 1);
		assertEquals(1, last.size());
		assertEquals("a2", last.get(0).getId());
	}

	@Test
	public void changesAreListedOldestFirstAndDeletedById() throws Exception {
		run(() -> {
			db.getLastAnnotationDao().insert(new LastAnnotationEntity("c2", "<xfdf/>", 20L));
			db.getLastAnnotationDao().insert(new LastAnnotationEntity("c1", "<xfdf/>", 10L));
			db.getLastAnnotationDao().insert(new LastAnnotationEntity("c3", "<xfdf/>", 30L));
			db.getLastAnnotationDao().deleteByIds(Arrays.asList("c3"));
		});
		// After c3 is deleted, await waits until two rows remain. c1 (10) comes before c2 (20),
		// oldest first, even though c2 was inserted earlier.
		List<LastAnnotationEntity> all = await(db.getLastAnnotationDao().getAll(), list -> list.size() == 2);
		assertEquals("c1", all.get(0).getId());
		assertEquals("c2", all.get(1).getId());
	}

	@Test
	public void repliesOfAParentComeNewestFirstAndAreUpdatedAndDeleted() throws Exception {
		run(() -> {
			db.getReplyDao().insertAll(Arrays.asList(reply("r1", "p", "first", 1000), reply("r3", "p", "third", 3000)));
			db.getReplyDao().insert(reply("r2", "p", "second", 2000));
			db.getReplyDao().insert(reply("o1", "other", "elsewhere", 5000));
		});
		List<ShareEntity> replies = off(() -> db.getReplyDao().getReplies("p"));
		// Dates 3000, 2000 and 1000 give r3, r2, r1, newest first, whether the rows came from the
		// bulk or the single insert. o1 sits under another parent and is excluded.
		assertEquals(Arrays.asList("r3", "r2", "r1"), Arrays.asList(replies.get(0).getId(), replies.get(1).getId(), replies.get(2).getId()));
		assertEquals("r3", off(() -> db.getReplyDao().getNewestReply("p")).getId());
		assertNull(off(() -> db.getReplyDao().getNewestReply("none")));

		// Giving r1 date 4000 and page 4 makes it the newest, so getNewestReply switches from r3
		// to r1.
		run(() -> db.getReplyDao().updateReply("r1", "edited", 4, new Date(4000)));
		ShareEntity edited = off(() -> db.getReplyDao().getById("r1"));
		assertEquals("edited", edited.getContents());
		assertEquals(4, edited.getPage());
		assertEquals("r1", off(() -> db.getReplyDao().getNewestReply("p")).getId());

		run(() -> db.getReplyDao().deleteById("r1"));
		TestSubscriber<List<ShareEntity>> observed = db.getReplyDao().observeReplies("p").test();
		observed.awaitCount(1);
		// Three replies under "p" minus the deleted r1 leaves two in the observed list.
		assertEquals(2, observed.values().get(0).size());
		TestSubscriber<ShareEntity> one = db.getReplyDao().observeById("r2").test();
		one.awaitCount(1);
		assertEquals("second", one.values().get(0).getContents());
	}

	@Test
	public void theCurrentUserIsFlaggedObservedAndGetsItsActiveAnnotation() throws Exception {
		run(() -> {
			db.getUserDao().insert(new UserEntity("u1", "Ann", 1L, null));
			db.getUserDao().insert(new UserEntity("u2", "Bob", 2L, null));
		});
		// Neither inserted user has been flagged as current yet, so the query finds none.
		assertNull(off(() -> db.getUserDao().getCurrentUser()));
		run(() -> {
			// Flags u2 as current and sets its active annotation; getCurrentUser then returns Bob
			// with a1.
			db.getUserDao().updateCurrentUser("u2", true);
			db.getUserDao().updateActiveAnnotation("u2", "a1");
		});
		UserEntity current = off(() -> db.getUserDao().getCurrentUser());
		assertEquals("Bob", current.getName());
		assertEquals("a1", current.getActiveAnnotation());
		assertEquals("u2", await(db.getUserDao().observeCurrentUser(), u -> true).getId());
	}

	@Test
	public void clearAllTablesEmptiesEveryTableAndKeepsThem() throws Exception {
		run(() -> {
			db.getUserDao().insert(new UserEntity("u1", "Ann", 1L, null));
			db.getDocumentDao().insert(new Document("doc", null, 1L, null));
			db.getAnnotationDao().insert(annotation("a1", "doc", 1, 1000));
			db.getLastAnnotationDao().insert(new LastAnnotationEntity("c1", "<xfdf/>", 10L));
			db.getReplyDao().insert(reply("r1", "a1", "hi", 1000));
			// Runs in the same worker call as the inserts and after all of them, so every table
			// holds a row when it clears.
			db.clearAllTables();
		});
		assertTrue(off(() -> db.getDocumentDao().getAll()).isEmpty());
		assertNull(off(() -> db.getAnnotationDao().getAnnotationById("a1")));
		assertNull(off(() -> db.getReplyDao().getById("r1")));
		// u1 was wiped, so flagging it updates no row and there is still no current user.
		run(() -> db.getUserDao().updateCurrentUser("u1", true));
		assertNull(off(() -> db.getUserDao().getCurrentUser()));
		run(() -> db.getLastAnnotationDao().insert(new LastAnnotationEntity("c2", "<xfdf/>", 20L)));
		// The table still accepts inserts after clearing, and only the new c2 is present.
		assertEquals(1, await(db.getLastAnnotationDao().getAll(), list -> true).size());
	}
}
