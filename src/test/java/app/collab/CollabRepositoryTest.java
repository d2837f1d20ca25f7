/*
 * Robolectric tests of CollabRepository over a seeded test database. setUp clears the repository's
 * static singleton by reflection so each test builds a fresh instance, then stores an annotation
 * and its reply through the sync listener. The tests check three things: sending changes fails
 * without a listener and otherwise hands it the parsed annotations; the getters and observers
 * return the stored rows; and the async writes run only once their Completable is subscribed.
 */
package app.collab;

import static app.collab.sync.CollabSyncTest.A1;
import static app.collab.sync.CollabSyncTest.DOC;
import static app.collab.sync.CollabSyncTest.R1;
import static app.collab.sync.CollabSyncTest.command;
import static com.soldebex.collab.db.DbTestSupport.await;
import static com.soldebex.collab.db.DbTestSupport.off;
import static com.soldebex.collab.db.DbTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.entity.ShareEntity;

import app.collab.sync.CollabSyncListener;
import app.collab.sync.CollabSyncTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class CollabRepositoryTest {
	private final List<Object[]> sent = new ArrayList<>();
	/**
	 * Records the five arguments of each call so a test can check what the repository handed over.
	 */
	private final CollabSyncListener listener = (documentId, changes, annotations, userId, xfdfId) ->
			sent.add(new Object[]{documentId, changes, annotations, userId, xfdfId});
	private CollabDatabase db;
	private CollabRepository repository;

	@Before
	public void setUp() throws Exception {
		db = CollabSyncTest.seed(listener, null);
		// Without clearing the field, getInstance would return the instance built in an earlier
		// test.
		Field instance = CollabRepository.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		repository = CollabRepository.getInstance(RuntimeEnvironment.getApplication());
		// Stores a1 and its reply r1 with the flag false, which gives the unread count of 1 and
		// the two change rows the tests below expect.
		run(() -> {
			listener.onSyncDataReceived(db, DOC, command(A1, "", ""), false);
			listener.onSyncDataReceived(db, DOC, command(R1, "", ""), false);
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sendChangesHandsTheParsedAnnotationsToTheListenerAndNeedsOne() {
		String changes = command(A1, "", "");
		// Before setListener the repository has no listener, and sendChanges is expected to throw
		// a RuntimeException.
		assertThrows("CustomService is required for collaboration.", RuntimeException.class,
				() -> repository.sendChanges(DOC, changes, "Alice", "alice", "x1"));
		repository.setListener(listener);
		repository.sendChanges(DOC, changes, "Alice", "alice", "x1");
		Object[] call = sent.get(0);
		assertEquals(Arrays.asList(DOC, changes, "alice", "x1"), Arrays.asList(call[0], call[1], call[3], call[4]));
		// The annotation list is checked apart from the other arguments: the display name passed
		// to sendChanges must appear as the parsed annotation's author name.
		Annotation annotation = ((List<Annotation>) call[2]).get(0);
		assertEquals("a1", annotation.getId());
		assertEquals("Alice", annotation.getAuthorName());
	}

	@Test
	public void gettersAndObserversReadTheDatabase() throws Exception {
		assertEquals(DOC, await(repository.getDocumentsLiveData(), d -> true).getId());
		assertEquals("alice", await(repository.getAnnotationsLiveData(), u -> true).getId());
		assertEquals(2, await(repository.getChangesLiveData(), list -> list.size() == 2).size());
		// All four reads are subscribed before any wait, and awaitCount(1) then waits for the
		// first emission of each.
		TestSubscriber<List<Annotation>> annotations = repository.getAnnotationsForDocument(DOC).test();
		TestSubscriber<Annotation> one = repository.getAnnotationById("a1").test();
		TestSubscriber<List<ShareEntity>> replies = repository.getStatesForDocument("a1").test();
		TestSubscriber<ShareEntity> reply = repository.getState("r1").test();
		annotations.awaitCount(1);
		one.awaitCount(1);
		replies.awaitCount(1);
		reply.awaitCount(1);
		// Two rows, since the parent a1 and its reply r1 both belong to the document.
		assertEquals(2, annotations.values().get(0).size());
		assertEquals("First reply", one.values().get(0).getLastReplyContents());
		assertEquals("r1", replies.values().get(0).get(0).getId());
		assertEquals("bob", reply.values().get(0).getAuthorId());
	}

	@Test
	public void writesRunAndTheirAsyncFormsRunOnlyWhenSubscribed() throws Exception {
		Completable clear = repository.deleteAnnotationAsync("a1");
		Completable read = repository.updateEncryptedContentAsync(DOC, "a1");
		Completable active = repository.setStateAsync("alice", "a1");
		// Building the three Completables has not touched the database yet: the unread count is
		// still 1 until blockingAwait subscribes and runs them.
		assertEquals(1, off(() -> db.getAnnotationDao().getAnnotationById("a1")).getUnreadCount());
		off(() -> {
			clear.blockingAwait();
			read.blockingAwait();
			active.blockingAwait();
			return null;
		});
		// After the writes, a1's unread count is 0, the document's unread list is an empty JSON
		// array and the current user's active annotation is a1.
		assertEquals(0, off(() -> db.getAnnotationDao().getAnnotationById("a1")).getUnreadCount());
		assertEquals("[]", off(() -> db.getDocumentDao().getById(DOC)).getUnreads());
		assertEquals("a1", off(() -> db.getUserDao().getCurrentUser()).getActiveAnnotation());

		String first = await(repository.getChangesLiveData(), list -> list.size() == 2).get(0).getId();
		off(() -> {
			// Deleting the first change row by its observed id leaves one row.
			repository.deleteChangesAsync(new ArrayList<>(Arrays.asList(first))).blockingAwait();
			return null;
		});
		assertEquals(1, await(repository.getChangesLiveData(), list -> list.size() == 1).size());
	}
}
