package com.soldebex.collab.db;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Opens the singleton database afresh for each test and runs the blocking DAO calls off the main
 * thread, as a host app does.
 */
public final class DbTestSupport {
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private DbTestSupport() {
	}

	public static CollabDatabase freshDatabase() throws Exception {
		Field instance = CollabDatabase.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		CollabDatabase old = (CollabDatabase) instance.get(null);
		if (old != null) {
			old.close();
			instance.set(null, null);
		}
		return CollabDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	public static <T> T off(Callable<T> call) throws Exception {
		return WORKER.submit(call).get(10, TimeUnit.SECONDS);
	}

	public static void run(ThrowingRunnable runnable) throws Exception {
		off(() -> {
			runnable.run();
			return null;
		});
	}

	/**
	 * Observes the LiveData until it holds a value that passes the check, idling the main looper.
	 */
	public static <T> T await(LiveData<T> liveData, java.util.function.Predicate<T> check) throws Exception {
		Observer<T> observer = value -> { };
		liveData.observeForever(observer);
		try {
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				T value = liveData.getValue();
				if (value != null && check.test(value)) {
					return value;
				}
				Thread.sleep(10);
			}
			throw new AssertionError("no matching value, last: " + liveData.getValue());
		} finally {
			liveData.removeObserver(observer);
		}
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
