/*
 * Plain holder with one public pointid field, null until set.
 */
package talravia.core.pay;

public class PayInfoArgs {
	public String pointid = null;
}
