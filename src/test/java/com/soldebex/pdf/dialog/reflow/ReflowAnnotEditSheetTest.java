/*
 * Robolectric test that shows the sheet on a set-up FragmentActivity and checks its list shows two
 * rows, Appearance first and Delete second, with Appearance's text and icon in the theme colour.
 * It then taps the second row and checks the click listener receives position 1.
 */
package com.soldebex.pdf.dialog.reflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.widget.menu.theme.MenuItemTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReflowAnnotEditSheetTest {

    @Test
    public void listsAppearanceThenDeleteTintedAndReportsTheTappedPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReflowAnnotEditSheet sheet = new ReflowAnnotEditSheet(activity);
        List<Integer> clicked = new ArrayList<>();
        sheet.setItemClickListener((parent, view, position, id) -> clicked.add(position));
        sheet.show();
        // Running the pending main-looper tasks lets the show and the list's layout finish, so the
        // rows exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        // The expected colour is read from the theme of the list's context rather than fixed.
        int tint = MenuItemTheme.fromContext(list.getContext()).contentColor;
        TextView appearance = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("Appearance", appearance.getText().toString());
        assertEquals(tint, appearance.getCurrentTextColor());
        // The icon must carry a SRC_ATOP filter in that same colour.
        assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP),
                ((AppCompatImageView) list.getChildAt(0).findViewById(R.id.icon)).getColorFilter());
        assertEquals("Delete", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Child index 1 matches list position 1 because both rows are laid out in order from the
        // top.
        list.getChildAt(1).performClick();
        assertEquals(List.of(1), clicked);
    }
}
