package app.collab.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

/**
 * Runs the main looper as the device would, and reaches the popup menus the code shows.
 */
public final class UiTestSupport {
	private UiTestSupport() {
	}

	/**
	 * Lets a second pass of the main looper run posted work, layout and animations.
	 */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Clicks the item titled title in the popup menu shown last.
	 */
	public static void clickPopupItem(String title) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			ListView list = find(windows.getRootView(names[i]), ListView.class);
			if (list == null) {
				continue;
			}
			for (int position = 0; position < list.getAdapter().getCount(); position++) {
				if (title.contentEquals(String.valueOf(list.getAdapter().getItem(position)))) {
					list.performItemClick(list.getChildAt(position), position, position);
					settle();
					return;
				}
			}
		}
		throw new AssertionError("no popup item " + title);
	}

	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
