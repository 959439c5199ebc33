/*
 * A Module function, given raw args and an id for asynchronous answers.
 */
package talravia.export;

public interface Method {
	/**
	 * Module实现的方法
	 */
	public String Execute(String args, String callBackId);
}
