// Stand-in for the RAID controller library's autoraidclass.NotifyHandler: the callback a Device calls with a
// controller notification (code, type, device uid, ...); VSMDeviceMgr implements it.
package autoraidclass;

import java.util.*;
import autoraidclass.*;
import autoraidclass.data.*;
import autoraidclass.dataService.*;
import autoraidclass.SAFTE.*;
import autoraidclass.snapshot.*;
import autoraidclass.event.*;
import autoraidclass.concurrent.CopyOnWriteArrayList;

public interface NotifyHandler {
	void notifyCall(int p0, int p1, int p2, int p3);
	void notifyCall(int p0, int p1, int p2, int p3, int p4, long p5, int p6, int p7);
}
