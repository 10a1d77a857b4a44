/*
 * Declares a single no-argument setText callback for implementers to provide.
 */
package pelraNor.utl;

public interface SetTextCall {
	public void setText();
}
