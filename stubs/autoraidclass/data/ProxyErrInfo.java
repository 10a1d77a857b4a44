// Stand-in for the RAID controller library's autoraidclass.data.ProxyErrInfo: only the type of two unused fields.
package autoraidclass.data;

import java.util.*;
import autoraidclass.*;
import autoraidclass.data.*;
import autoraidclass.dataService.*;
import autoraidclass.SAFTE.*;
import autoraidclass.snapshot.*;
import autoraidclass.event.*;
import autoraidclass.concurrent.CopyOnWriteArrayList;

public class ProxyErrInfo {
}
