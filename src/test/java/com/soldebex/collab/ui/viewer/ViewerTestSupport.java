/*
 * Builds a collaboration viewer host in a fresh Robolectric activity, the way a host app would,
 * and provides a shared polling helper for asynchronous UI state.
 */
package com.soldebex.collab.ui.viewer;

import static app.collab.testing.UiTestSupport.settle;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.soldebex.pdf.config.ViewerConfig;
import com.soldebex.pdf.controls.PdfViewCtrlTabHostFragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Puts a collab viewer in an activity, as a host app does.
 */
public final class ViewerTestSupport {
	private ViewerTestSupport() {
	}

	/**
	 * Passes the excluded types into the ViewerConfig and sets the tab class only when one is
	 * given, so null keeps the host's default. Each call builds a new activity.
	 */
	public static CollabViewerTabHostFragment openViewer(Class<?> tabFragmentClass, int... excludedTypes) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CollabViewerTabHostFragment host = new CollabViewerTabHostFragment();
		Bundle args = new Bundle();
		args.putSerializable(PdfViewCtrlTabHostFragment.BUNDLE_VIEWER_CONFIG, new ViewerConfig(excludedTypes));
		if (tabFragmentClass != null) {
			args.putSerializable(PdfViewCtrlTabHostFragment.BUNDLE_TAB_FRAGMENT_CLASS, tabFragmentClass);
		}
		host.setArguments(args);
		// commitNow attaches the host synchronously, and the settle that follows lets its view
		// finish setting up before the host is returned.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
		settle();
		return host;
	}

	/**
	 * Polls up to 100 times with 20 ms sleeps, settling on each pass, and fails if the condition
	 * is still false afterwards.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			settle();
			Thread.sleep(20);
		}
		settle();
		assertTrue(condition.getAsBoolean());
	}
}
