/*
 * Tests the crop-apply dialog: the label of its third choice, the value reported for each choice
 * on OK, and closing on Cancel or with no listener. Every value passed to the listener is
 * collected in one list per test, so a test's assertions see the calls from all dialogs it opened,
 * in order.
 */
package com.soldebex.pdf.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.soldebex.pdf.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCropApplyDialogFragmentTest {
    /**
     * Collects the values passed to the apply listener across every dialog opened within one test.
     */
    private final List<Integer> applied = new ArrayList<>();

    /**
     * Builds a new activity and dialog for each call. Pending transactions and the idle main
     * looper let the dialog exist before it is returned.
     */
    private AlertDialog show(boolean isEven, boolean withListener) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCropApplyDialogFragment fragment = UserCropApplyDialogFragment.newInstance(isEven);
        if (withListener) {
            fragment.setOnApplyListener(applied::add);
        }
        fragment.show(activity.getSupportFragmentManager(), "crop");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) fragment.getDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so work posted by the button handler runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thirdChoiceNamesEvenOrOddPages() {
        // The third radio button's label depends on the even flag passed to newInstance.
        assertEquals("Even pages", ((RadioButton) show(true, true).findViewById(R.id.radio_third)).getText().toString());
        assertEquals("Odd pages", ((RadioButton) show(false, true).findViewById(R.id.radio_third)).getText().toString());
    }

    @Test
    public void okReportsTheCheckedChoiceAndZeroWhenNoneIs() {
        AlertDialog dialog = show(true, true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = show(true, true);
        ((RadioButton) dialog.findViewById(R.id.radio_third)).setChecked(true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = show(true, true);
        ((RadioButton) dialog.findViewById(R.id.radio_second)).setChecked(true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Nothing checked reports 0, the third choice reports 2, and the second reports 1.
        assertEquals(List.of(0, 2, 1), applied);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReportsNothingAndOkWithoutListenerOnlyCloses() {
        AlertDialog dialog = show(false, true);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // With no listener, OK still closes the dialog; together with Cancel this leaves the list
        // empty.
        dialog = show(false, false);
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(applied.isEmpty());
    }
}
