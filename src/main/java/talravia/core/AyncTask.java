/*
 * Binds a Method to its args and callback id so the call can run later as a Runnable, for example
 * on AyncTaskManager's thread; the String that Execute returns is dropped.
 */
package talravia.core;

import talravia.export.Method;

public class AyncTask implements Runnable {
	private final Method mMethod;
	private final String mArgs;
	private final String mCallBackId;

	public AyncTask(Method method, String args, String callBackId) {
		mMethod = method;
		mArgs = args;
		mCallBackId = callBackId;
	}

	@Override
	public void run() {
		mMethod.Execute(mArgs, mCallBackId);
	}
}
