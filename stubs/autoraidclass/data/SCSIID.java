// Stand-in for the RAID controller library's autoraidclass.data.SCSIID: one target ID of a host channel.
package autoraidclass.data;

import java.util.*;
import autoraidclass.*;
import autoraidclass.data.*;
import autoraidclass.dataService.*;
import autoraidclass.SAFTE.*;
import autoraidclass.snapshot.*;
import autoraidclass.event.*;
import autoraidclass.concurrent.CopyOnWriteArrayList;

public class SCSIID {
	public int scsiid;
}
