package vallavia.cenmapsdk.android.control;

import android.os.Looper;

import vallavia.cenmapsdk.android.map.CNMap;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: drops the SDK's singleton and the shared map stage size between tests and waits on its threads. */
public class SdkTestSupport {
	/** Destroys the SDK manager (threads, engines, caches in memory) so the next createMgr makes a new one. */
	public static void reset() throws InterruptedException {
		if (CNManager.mMgr != null) {
			CNManager.mMgr.destroy();
			// downloads under way finish and post to the manager
			Thread.sleep(300);
			CNManager.mMgr = null;
		}
		// the stage size is shared by all map views; a new manager must be told it again
		try {
			for (String name : new String[] { "mStageWidth", "mStageHeight" }) {
				Field f = CNMap.class.getDeclaredField(name);
				f.setAccessible(true);
				f.setInt(null, 0);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(30);
		}
		return false;
	}
}
