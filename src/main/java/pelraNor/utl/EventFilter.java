/*
 * Declares the contract for an event view filter: getters and setters for severity, event-type and
 * column masks and a time range, plus methods to reset to defaults and reapply the view. Within
 * each constant group every value is a distinct single bit, so several can be ORed into one mask,
 * for example SEVERITY_WARNNING | SEVERITY_CRITICAL = 6. The two sorting lists are interface
 * fields, hence static and final, so one pair of lists is shared by every implementation and only
 * their contents can change.
 */
package pelraNor.utl;

import java.util.ArrayList;
import java.util.Date;

public interface EventFilter {

	// event filter component
	public static ArrayList sortingFilter = new ArrayList();
	public static ArrayList sortingDescendFilter = new ArrayList();

	// Severity
	public final static int SEVERITY_INFORMATION = 0x00000001;
	public final static int SEVERITY_WARNNING = 0x00000002;
	public final static int SEVERITY_CRITICAL = 0x00000004;

	// Event type
	public final static int EVENT_TYPE_CONTROLLER = 0x00000001;
	public final static int EVENT_TYPE_DRIVE = 0x00000002;
	public final static int EVENT_TYPE_HOST = 0x00000004;
	public final static int EVENT_TYPE_LD = 0x00000008;
	public final static int EVENT_TYPE_GENERALIZED = 0x00000010;
	
	// Search column
	public final static int COLUMN_INDEX = 0x00000001;
	public final static int COLUMN_SEVERITY = 0x00000002;
	public final static int COLUMN_TYPE = 0x00000004;
	public final static int COLUMN_TIME = 0x00000008;

	// VDSObjectType
	public final static int VDS_TYPE_UNKNOWN = 0x00000001;
	/**
	 * Together with the unknown bit above, the VDS type bits run from 0x1 to 0x1000, thirteen
	 * distinct bits, so a mask of all of them is 0x1FFF.
	 */
	public final static int VDS_TYPE_PACK = 0x00000002;
	public final static int VDS_TYPE_VOLUME = 0x00000004;
	public final static int VDS_TYPE_DISK = 0x00000008;
	public final static int VDS_TYPE_PARTITION = 0x00000010;
	public final static int VDS_TYPE_DRIVE_LETTER = 0x00000020;
	public final static int VDS_TYPE_FILE_SYSTEM = 0x00000040;
	public final static int VDS_TYPE_MOUNT_POINT = 0x00000080;
	public final static int VDS_TYPE_SUB_SYSTEM = 0x00000100;
	public final static int VDS_TYPE_CONTROLLER = 0x00000200;
	public final static int VDS_TYPE_DRIVE = 0x00000400;
	public final static int VDS_TYPE_LUN = 0x00000800;
	public final static int VDS_TYPE_SERVICE = 0x00001000;

	public int getSeverityFilter();

	public int getTypeFilter();

	public int getColumnFilter();

	/**
	 * The setter takes the same Date array form, so a range read here can be passed straight back
	 * to setTimeFilter.
	 */
	public Date[] getTimeFilter();

	public void setSeverityFilter(int severity);

	public void setTypeFilter(int type);

	public void setColumnFilter(int column);

	public void setTimeFilter(Date[] timeFilter);

	public void defaultFilter();

	public void defaultColumn();

	public void applyView();
}
