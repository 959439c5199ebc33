/*
 * Named group of functions that the bridge dispatches into: Register stores a Method under a
 * function name, and Execute looks it up and runs it. Names are lowercased both when stored and
 * when looked up, so "showInputAlert" and "showinputalert" reach the same method. Registering the
 * same name twice keeps only the later method.
 */
package talravia.export;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Module {
	private static final String TAG = Module.class.getSimpleName();
	protected Context mContext = null;
	protected final String mName;
	private final Map<String, Method> mMethod = new HashMap<String, Method>();

	public Module(Context context, String name) {
		mContext = context;
		mName = name;
	}

	public void Register(String funAddr, Method method) {
		mMethod.put(funAddr.toLowerCase(), method);
	}

	public Method FindMethod(String funAddr) {
		return mMethod.get(funAddr.toLowerCase());
	}

	public String Execute(String funAddr, String args, String callBackId) {
		Method method = FindMethod(funAddr);
		if (method == null) {
			Log.e(TAG, mName + " method:" + funAddr + " is not find.");
			// An unknown function name returns "" without calling anything.
			return "";
		}
		return method.Execute(args, callBackId);
	}
}
