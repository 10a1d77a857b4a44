/*
 * Collects mapping failures as text, adding one newline-ended line per putException call, so one
 * thrown exception can report several failures.
 */
package pelraNor.utl;

/**
 * This class is the exception for virtual device to host LUN mapping
 */
public class VMHostMapException extends Exception {
  String msg = "";

  public void putException(int volumeNdx) {
    msg += "Virtual Volume " + volumeNdx + " mapping LUN cannot found\n";
  }

  public void putException(int volumeNdx, int channelNdx) {
    msg += "Virtual Volume " + volumeNdx + " has no available LUN for mapping in channel " + channelNdx + "\n";
  }

  public void putException(int volumeNdx, int channelNdx, int lunNdx) {
    msg += "Virtual Volume " + volumeNdx + " channel " + channelNdx + " LUN " + lunNdx + " mapping failed\n";
  }

  /**
   * Returns every recorded line joined in call order, or an empty string if none was recorded.
   */
  public String getMessage() {
    return msg;
  }
}
