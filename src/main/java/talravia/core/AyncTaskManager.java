/*
 * Lazily creates one shared manager, guarded by synchronized. Its single-thread executor is
 * created once and is never shut down here.
 */
package talravia.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务按加入的顺序逐个在后台线程执行
 */
public class AyncTaskManager {
	private static AyncTaskManager msAyncTaskManager = null;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private AyncTaskManager() {
	}

	public static synchronized AyncTaskManager SharedAyncTaskManager() {
		if (msAyncTaskManager == null) {
			msAyncTaskManager = new AyncTaskManager();
		}
		return msAyncTaskManager;
	}

	/**
	 * Returns at once. A task that throws ends only itself, and later tasks still run.
	 */
	public void addTask(AyncTask task) {
		mExecutor.execute(task);
	}
}
