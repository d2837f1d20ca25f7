/*
 * Drives the reply bottom sheet in a Robolectric activity over a seeded collaboration database. It
 * covers showing the annotation preview and its replies, sending, editing and deleting replies,
 * changing the review state, and closing the sheet. It also covers refusing bad arguments and
 * carrying the builder's arguments through a Parcel. Each test opens the sheet through open(),
 * which stores the sheet and its dialog in fields that the helpers read, so open() must run before
 * any helper touches the view. Asynchronous database work is awaited by polling with waitFor.
 */
package com.soldebex.collab.ui.reply.bottomsheet;

import static app.collab.sync.CollabSyncTest.A1;
import static app.collab.sync.CollabSyncTest.DOC;
import static app.collab.sync.CollabSyncTest.R1;
import static app.collab.sync.CollabSyncTest.R2;
import static app.collab.sync.CollabSyncTest.command;
import static app.collab.testing.UiTestSupport.clickPopupItem;
import static app.collab.testing.UiTestSupport.settle;
import static app.collab.testing.UiTestSupport.text;
import static com.soldebex.collab.db.DbTestSupport.await;
import static com.soldebex.collab.db.DbTestSupport.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.ShareEntity;
import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyAvatarView;
import com.soldebex.pdf.model.ReviewState;

import app.collab.core.R;
import app.collab.sync.CollabSyncTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetReplyFragmentTest {
    private FragmentActivity activity;
    private CollabDatabase db;
    private BottomSheetReplyFragment sheet;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        // Seeds annotation A1 with replies R1 and R2 and changes R1's author to alice, so the
        // current user owns the first reply only; the change listener does nothing.
        db = CollabSyncTest.seed((documentId, changes, annotations, userId, xfdfId) -> { }, command(A1 + R1.replace("bob", "alice") + R2, "", ""));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Builds arguments for document DOC, annotation a1 and user alice, then shows the sheet.
     * Pending transactions run first so getDialog is set, and the method then waits until both
     * seeded replies are laid out.
     */
    private BottomSheetReplyFragment open() throws InterruptedException {
        sheet = ReplyFragmentBuilder.create(DOC, "a1", "alice").toArgs().newFragment(activity, BottomSheetReplyFragment.class);
        sheet.show(activity.getSupportFragmentManager(), BottomSheetReplyFragment.TAG);
        activity.getSupportFragmentManager().executePendingTransactions();
        dialog = sheet.getDialog();
        waitFor(() -> messages().getChildCount() == 2);
        return sheet;
    }

    /**
     * Polls up to 100 times with 20 ms sleeps, about two seconds, settling the UI on each pass;
     * the final assertion fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(20);
        }
        settle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Falls back to an empty RecyclerView while the list isn't inflated, so polling sees zero
     * children instead of a null pointer.
     */
    private RecyclerView messages() {
        RecyclerView list = dialog.findViewById(R.id.message_list);
        return list != null ? list : new RecyclerView(activity);
    }

    /**
     * Reads the replies of annotation a1 straight from the database through off.
     */
    private List<ShareEntity> replies() throws Exception {
        return off(() -> db.getReplyDao().getReplies("a1"));
    }

    /**
     * Taps a row's more button, settles so the popup shows, then picks the menu entry by its
     * title.
     */
    private void openMore(int position, String item) {
        messages().getChildAt(position).findViewById(R.id.more).performClick();
        settle();
        clickPopupItem(item);
    }

    @Test
    public void opensWithThePreviewAndTheRepliesOldestFirst() throws Exception {
        open();
        assertEquals("Box", text(dialog.getWindow().getDecorView(), R.id.annot_text));
        View first = messages().getChildAt(0);
        assertEquals("alice", text(first, R.id.user_name));
        assertEquals("First reply", text(first, R.id.message));
        assertEquals("A", text(first, R.id.user_icon_text));
        // Only the date prefix is checked, since the rest of the stamp is time-of-day formatting.
        assertTrue(text(first, R.id.time_stamp).startsWith("2026-01-01"));
        assertEquals("Second", text(messages().getChildAt(1), R.id.message));
        // The more button shows on alice's own reply and is hidden, but still takes space, on the
        // other author's reply.
        assertEquals(View.VISIBLE, first.findViewById(R.id.more).getVisibility());
        assertEquals(View.INVISIBLE, messages().getChildAt(1).findViewById(R.id.more).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sendingAReplyAddsItByTheCurrentUserAndKeepsTheWriteFieldOnScreen() throws Exception {
        open();
        for (String reply : new String[]{"Third", "Fourth"}) {
            // The expected row count after this send is one more than the current count.
            int count = messages().getChildCount() + 1;
            ((EditText) dialog.findViewById(R.id.reply_editor)).setText(reply);
            dialog.findViewById(R.id.reply_send).performClick();
            waitFor(() -> messages().getChildCount() == count);
            // The sent text is stored with alice as its author id.
            assertTrue(replies().stream().anyMatch(row -> reply.equals(row.getContents()) && "alice".equals(row.getAuthorId())));
            // The row shows the display name Alice rather than the raw author id.
            assertEquals("Alice", text(messages().getChildAt(count - 1), R.id.user_name));
            View send = dialog.findViewById(R.id.reply_send);
            int[] location = new int[2];
            send.getLocationOnScreen(location);
            // The bottom edge of the send button must stay within the display height after each
            // send.
            assertTrue(location[1] + send.getHeight() <= activity.getResources().getDisplayMetrics().heightPixels);
        }
        // The editor is emptied after a successful send.
        assertEquals("", ((EditText) dialog.findViewById(R.id.reply_editor)).getText().toString());
    }

    @Test
    public void theMoreMenuEditsAndDeletesRepliesAndCloseCancels() throws Exception {
        open();
        // Edit loads the reply text into the editor and shows a close button; closing leaves edit
        // mode and removes that button.
        openMore(0, "Edit");
        EditText edit = dialog.findViewById(R.id.reply_editor);
        assertEquals("First reply", edit.getText().toString());
        assertTrue(dialog.findViewById(R.id.editor_close) != null);
        dialog.findViewById(R.id.editor_close).performClick();
        settle();
        assertNull(dialog.findViewById(R.id.editor_close));

        // Sending in edit mode updates r1 in place instead of adding a reply.
        openMore(0, "Edit");
        ((EditText) dialog.findViewById(R.id.reply_editor)).setText("Changed");
        dialog.findViewById(R.id.reply_send).performClick();
        // The edited reply is shown in the last row, so the wait checks that row.
        waitFor(() -> "Changed".equals(text(messages().getChildAt(messages().getChildCount() - 1), R.id.message)));
        assertEquals("Changed", off(() -> db.getReplyDao().getById("r1")).getContents());
        assertNull(dialog.findViewById(R.id.editor_close));

        // Position 1 now holds the edited r1, so this deletes r1, leaving one reply.
        openMore(1, "Delete");
        waitFor(() -> messages().getChildCount() == 1);
        assertEquals(1, replies().size());
        // Waits until the last-annotation table holds three rows; the third row's XFDF field is
        // JSON recording a delete operation for r1.
        JSONObject deleted = new JSONObject(await(db.getLastAnnotationDao().getAll(), rows -> rows.size() == 3).get(2).getXfdf());
        assertEquals("delete", deleted.getString("op"));
        assertTrue(deleted.getString("annots").contains("<delete><id>r1</id></delete>"));
    }

    @Test
    public void choosingAReviewStateSetsItAndTheIconFollows() throws Exception {
        open();
        ImageView state = dialog.findViewById(R.id.header_state);
        // The seeded annotation starts with the accepted-state icon.
        assertEquals(R.drawable.ic_state_accepted, shadowOf(state.getDrawable()).getCreatedFromResId());
        state.performClick();
        settle();
        clickPopupItem("Completed");
        // The icon swap is asynchronous, so the test polls until the drawable comes from the
        // completed resource.
        waitFor(() -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.ic_state_completed);
        assertEquals(ReviewState.COMPLETED.value, off(() -> db.getAnnotationDao().getAnnotationById("a1")).getReviewState());
    }

    @Test
    public void closeAndListButtonsDismissTheSheet() throws Exception {
        // Each pass opens a fresh sheet, because the previous pass dismissed it.
        for (int button : new int[]{R.id.header_close, R.id.header_list}) {
            open().getDialog().findViewById(button).performClick();
            settle();
            assertFalse(sheet.isAdded());
        }
    }

    @Test
    public void openingWithoutTheIdsIsRefused() {
        // A null annotation id fails the argument check.
        assertThrows(IllegalStateException.class, () -> ReplyFragmentBuilder.create(DOC, null, "alice").toArgs().checkArgs(activity));
        BottomSheetReplyFragment bare = new BottomSheetReplyFragment();
        // A bundle from toBundle set straight onto a bare fragment, rather than built through
        // toArgs and newFragment, makes showing the sheet throw.
        Bundle noTheme = ReplyFragmentBuilder.create(DOC, "a1", "alice").toBundle(activity);
        bare.setArguments(noTheme);
        assertThrows(IllegalStateException.class, () -> {
            bare.show(activity.getSupportFragmentManager(), "bare");
            activity.getSupportFragmentManager().executePendingTransactions();
        });
    }

    @Test
    public void builderAndArgsSurviveAParcelAndFillDefaults() {
        ReplyFragmentBuilder builder = ReplyFragmentBuilder.create(DOC, "a1", "alice");
        // checkArgs fills in the default theme and avatar adapter, which the next two asserts
        // read.
        builder.checkArgs(activity);
        assertEquals(R.style.ReplyBaseTheme_DayNight, builder.getThemeId());
        assertTrue(builder.getAvatarAdapter() instanceof ReplyAvatarView);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(builder.toArgs(), 0);
        // Rewinds the parcel so the read starts at the written data.
        parcel.setDataPosition(0);
        BottomSheetReplyArgs args = parcel.readParcelable(BottomSheetReplyArgs.class.getClassLoader());
        Bundle expected = builder.toBundle(activity);
        Bundle actual = args.toBundle(activity);
        assertEquals(expected.keySet(), actual.keySet());
        // Id and theme values must match exactly after the round trip.
        for (String key : new String[]{"ReplyFragment_Annotation_id", "ReplyFragment_Document_id", "ReplyFragment_User_id", "ReplyFragment_theme_id"}) {
            assertEquals(expected.get(key), actual.get(key));
        }
        // The avatar adapter is a fresh object after unparcelling, so only its type is compared.
        assertTrue(actual.getParcelable("ReplyFragment_avatar_adapter_id") instanceof ReplyAvatarView);
    }
}
