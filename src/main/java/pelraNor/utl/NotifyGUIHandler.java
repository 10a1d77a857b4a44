/*
 * Callback interface that receives an array of ids and an info string.
 */
package pelraNor.utl;

public interface NotifyGUIHandler {
	public void notifyCall(long[] _ids, String _infoStr);
}
