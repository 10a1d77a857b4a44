/*
 * Holds source-side, target-side and job-wide settings as static fields, so every caller reads and
 * writes one shared copy without passing an object around. Almost every field has a plain setter
 * and getter that store or return it unchanged. The two key lists are different: they collect
 * entries until an empty or null value clears them. getTargetMediaId and getTargetContainerMediaId
 * pack an LDID and a partition index into one long, and getResult renders a selection of fields as
 * multi-line text. Nothing here resets the fields as a group, so values from an earlier use
 * persist until a setter overwrites them.
 */
package pelraNor.dialog.VCVM;

import autoraidclass.Agent;
import autoraidclass.Device;

import java.util.ArrayList;
import java.util.Date;

import pelraNor.VSMDeviceMgr;

public class VCVMDatabase {
	
	/**
	 * isSrc is the only flag that starts out true; setSrc and getSrc just store and return it.
	 */
	static boolean isSrc = true;
	
	static String Name = "";
	static String Description = "";
	
	static boolean srcVirtual = false;
	static boolean srcPhysical = false;
	
	static boolean targetVirtual = false;
	static boolean targetPhysical = false;
	
	/**
	 * The source block starts at zero, empty or null, so a getter called before its setter returns
	 * that default. IDs and the pool size are longs, while the LDID, partition and container
	 * values are ints.
	 */
	static long srcPoolID = 0;
	static long srcIDInPool = 0;
	static long srcIDForCreateSAS = 0;
	static String srcPoolName = "";
	static String srcNameInPool = "";
	static long srcPoolSize = 0;
	static VSMDeviceMgr srcDeviceMgr = null;
	static Device srcDevice = null;
	/**
	 * Stores the caller's list reference itself, so any later change the caller makes to that list
	 * shows through getChosenDevice.
	 */
	static ArrayList<Agent> chosenHost = null;
	static boolean srcRefresh = false;
	static boolean srcConnectFail = false;
	static boolean srcNullPassword = false;
	static Agent srcMultiDeviceAgent = null;
	static String srcIP = "";
	/**
	 * Held as plain Strings; getResult leaves both passwords out of its output.
	 */
	static String srcPassword = "";
	static int srcLDID = 0;
	static int srcPartitionIdx = 0;
	static int srcPartitionSize = 0;
	static int srcContainerLDID = 0;
	static int srcContainerPartIdx = 0;
	
	static long targetPoolID = 0;
	static long targetIDInPool = 0;
	static long targetIDForCreateSAS = 0;
	static String targetPoolName = "";
	static String targetNameInPool = "";
	/**
	 * Unlike srcPoolSize, which is a long, this is an int, so setTargetPoolSize and
	 * getTargetPoolSize are limited to int range.
	 */
	static int targetPoolSize = 0;
	static VSMDeviceMgr targetDeviceMgr = null;
	static Device targetDevice = null;
	static boolean targetRefresh = false;
	static boolean targetConnectFail = false;
	static boolean targetNullPassword = false;
	static Agent targetMultiDeviceAgent = null;
	static String targetIP = "";
	static String targetPassword = "";
	static int targetLDID = 0;
	static int targetPartitionIdx = 0;
	static int targetPartitionSize = 0;
	static int targetContainerLDID = 0;
	static int targetContainerPartIdx = 0;
	
	/**
	 * Stored exactly as given; no range check is made anywhere in this class.
	 */
	static int priority = 0;
	static int splitTimeout = 0;
	
	static boolean initCopy = false;
	static boolean incrementalRecovery = false;
	static boolean remoteAsyncCompress = false;
	
	static String scheduleName = "";
	/**
	 * Only the Date reference is kept, so if whoever passed the Date later changes it,
	 * scheduletime changes too.
	 */
	static Date scheduletime = null;
	static boolean enableSchedule = false;

	static boolean isSrcManual = false;
	static boolean isSrcDeviceList = false;
	
	static boolean isTargetManual = false;
	static boolean isTargetDeviceList = false;
	
	static Object srcObject = null; 
	
	static boolean isVolumeCopy = false;
	
	static boolean isAsync = false;
	
	/**
	 * These two lists are created once and never replaced; getMasterKey and getSlaveKey always
	 * hand out these same objects.
	 */
	private static ArrayList masterKey = new ArrayList(); 
	private static ArrayList slaveKey = new ArrayList();
	
	public static void setSrc(boolean src) {
		isSrc = src;
	}
	
	public static void setName(String name) {
		Name = name;
	}
	
	public static void setDescription(String des) {
		Description = des;
	}
	
	public static void setSrcVirtual(boolean value) {
		srcVirtual = value;
	}
	
	public static void setSrcPhysical(boolean value) {
		srcPhysical = value;
	}
	
	public static void setTargetVirtual(boolean value) {
		targetVirtual = value;
	}
	
	public static void setTargetPhysical(boolean value) {
		targetPhysical = value;
	}
	
	public static void setSrcPoolID(long value) {
		srcPoolID = value;
	}

	public static void setSrcIDInPool(long value) {
		srcIDInPool = value;
	}
	
	public static void setSrcIDForCreateSAS(long value) {
		srcIDForCreateSAS = value;
	}
	
	public static void setSrcPoolName(String value) {
		srcPoolName = value;
	}
	
	public static void setSrcNameInPool(String value) {
		srcNameInPool = value;
	}
	
	public static void setSrcPoolSize(long value) {
		srcPoolSize = value;
	}
	
	public static void setSrcDeviceMgr(VSMDeviceMgr value) {
		srcDeviceMgr = value;
	}
	
	public static void setSrcRefresh(boolean value) {
		srcRefresh = value;
	}
	
	public static void setSrcConnectFail(boolean value) {
		srcConnectFail= value;
	}
	
	public static void setSrcNullPassword(boolean value) {
		srcNullPassword= value;
	}
	
	public static void setSrcDevice(Device value) {
		srcDevice = value;
	}

	public static void setChosenHost(ArrayList<Agent> value) {		
		chosenHost = value;
	}
	
	public static void setSrcMultiDeviceAgent(Agent value) {
		srcMultiDeviceAgent = value;
	}
	
	public static void setSrcIP(String value) {
		srcIP = value;
	}
	
	public static void setSrcPassword(String value) {
		srcPassword = value;
	}
	
	public static void setSrcLDID(int value) {
		srcLDID = value;
	}
	
	public static void setSrcPartitionIdx(int value) {
		srcPartitionIdx = value;
	}
	
	public static void setSrcPartitionSize(int value) {
		srcPartitionSize = value;
	}
	
	public static void setSrcContainerLDID(int value) {
		srcContainerLDID = value;
	}
	
	public static void setSrcContainerPartIdx(int value) {
		srcContainerPartIdx = value;
	}
	
	public static void setTargetPoolID(long value) {
		targetPoolID = value;
	}
	
	public static void setTargetIDInPool(long value) {
		targetIDInPool = value;
	}
	
	public static void setTargetIDForCreateSAS(long value) {
		targetIDForCreateSAS = value;
	}
	
	public static void setTargetPoolName(String value) {
		targetPoolName = value;
	}
	
	public static void setTargetNameInPool(String value) {
		targetNameInPool = value;
	}
	
	public static void setTargetPoolSize(int value) {
		targetPoolSize = value;
	}
	
	public static void setTargetDeviceMgr(VSMDeviceMgr value) {
		targetDeviceMgr = value;
	}
	
	public static void setTargetDevice(Device value) {
		targetDevice = value;
	}
	
	public static void setTargetRefresh(boolean value) {
		targetRefresh = value;
	}
	
	public static void setTargetConnectFail(boolean value) {
		targetConnectFail = value;
	}
	
	public static void setTargetNullPassword(boolean value) {
		targetNullPassword = value;
	}
	
	public static void setTargetMultiDeviceAgent(Agent value) {
		targetMultiDeviceAgent = value;
	}
	
	
	public static void setTargetIP(String value) {
		targetIP = value;
	}
	
	public static void setTargetPassword(String value) {
		targetPassword = value;
	}
	
	public static void setTargetLDID(int value) {
		targetLDID = value;
	}
	
	public static void setTargetPartitionIdx(int value) {
		targetPartitionIdx = value;
	}
	
	public static void setTargetPartitionSize(int value) {
		targetPartitionSize = value;
	}
	
	public static void setTargetContainerLDID(int value) {
		targetContainerLDID = value;
	}
	
	public static void setTargetContainerPartIdx(int value) {
		targetContainerPartIdx = value;
	}
	
	public static void setPriority(int value) {
		priority = value;
	}

	public static void setSplitTimeout(int value) {
		splitTimeout = value;
	}
	
	public static void setInitCopy(boolean value) {
		initCopy = value;
	}
	
	public static void setIncrementalRecovery(boolean value) {
		incrementalRecovery = value;
	}
	
	public static void setRemoteAsyncCompress(boolean value) {
		remoteAsyncCompress = value;
	}
	
	public static void setScheduleName(String value) {
		scheduleName = value;
	}
	
	public static void setscheduletime(Date value) {
		scheduletime = value;
	}
	
	public static void setScheduleEnabled(boolean value) {
		enableSchedule = value;
	}
	
	public static void setSrcObject(Object value) {
		srcObject = value;
	}
	
	public static void setVolumeCopy(boolean value) {
		isVolumeCopy = value;
	}
	
	public static void setAsync(boolean value) {
		isAsync = value;
	}
	
	public static void setSrcManual(boolean value) {
		isSrcManual = value;
	}
	
	public static void setSrcDeviceList(boolean value) {
		isSrcDeviceList = value;
	}
	
	public static void setTargetManual(boolean value) {
		isTargetManual = value;
	}
	
	public static void setTargetDeviceList(boolean value) {
		isTargetDeviceList = value;
	}
	
	public static boolean getSrc() {
		return isSrc;
	}
	
	public static String getName() {
		return Name;
	}
	
	public static String getDescription() {
		return Description;
	}
	
	public static boolean getSrcVirtual() {
		return srcVirtual;
	}
	
	public static boolean getSrcPhysical() {
		return srcPhysical;
	}
	
	public static boolean getTargetVirtual() {
		return targetVirtual;
	}
	
	public static boolean getTargetPhysical() {
		return targetPhysical;
	}
	
	public static long getSrcPoolID() {
		return srcPoolID;
	}
	
	public static long getSrcIDInPool() {
		return srcIDInPool;
	}
	
	public static long getSrcIDForCreateSAS() {
		return srcIDForCreateSAS;
	}
	
	public static String getSrcPoolName() {
		return srcPoolName;
	}
	
	public static String getSrcNameInPool() {
		return srcNameInPool;
	}
	
	public static long getSrcPoolSize() {
		return srcPoolSize;
	}
	
	public static VSMDeviceMgr getSrcDeviceMgr() {
		return srcDeviceMgr;
	}
	
	public static Device getSrcDevice() {
		return srcDevice;
	}
	
	/**
	 * Returns whatever setChosenHost last stored, or null if it was never called.
	 */
	public static ArrayList<Agent> getChosenDevice() {
		return chosenHost;
	}
	
	public static boolean isSrcRefresh() {
		return srcRefresh;
	}
	
	public static boolean isSrcConnectFail() {
		return srcConnectFail;
	}
	
	public static boolean isSrcNullPassword() {
		return srcNullPassword;
	}
	
	public static Agent getSrcMultiDeviceAgent() {
		return srcMultiDeviceAgent;
	}
	
	public static String getSrcIP() {
		return srcIP;
	}
	
	public static String getSrcPassword() {
		return srcPassword;
	}
	
	public static int getSrcLDID() {
		return srcLDID;
	}
	
	public static int getSrcPartitionIdx() {
		return srcPartitionIdx;
	}
	
	public static int getSrcPartitionSize() {
		return srcPartitionSize;
	}
	
	public static int getSrcContainerLDID() {
		return srcContainerLDID;
	}
	
	public static int getSrcContainerPartIdx() {
		return srcContainerPartIdx;
	}
	
	public static long getTargetPoolID() {
		return targetPoolID;
	}
	
	public static long getTargetIDInPool() {
		return targetIDInPool;
	}
	
	public static long getTargetIDForCreateSAS() {
		return targetIDForCreateSAS;
	}
	
	public static String getTargetPoolName() {
		return targetPoolName;
	}
	
	public static String getTargetNameInPool() {
		return targetNameInPool;
	}
	
	public static int getTargetPoolSize() {
		return targetPoolSize;
	}
	
	/**
	 * Returns the manager stored by setTargetDeviceMgr.
	 */
	public static VSMDeviceMgr getTaregetDeviceMgr() {
		return targetDeviceMgr;
	}
	
	public static Device getTargetDevice() {
		return targetDevice;
	}
	
	public static boolean isTargetRefresh() {
		return targetRefresh;
	}
	
	/**
	 * Returns the flag set by setTargetConnectFail.
	 */
	public static boolean isTargerConnectFail() {
		return targetConnectFail;
	}
	
	public static boolean isTargerNullPassword() {
		return targetNullPassword;
	}
	
	public static Agent getTargetMultiDeviceAgent() {
		return targetMultiDeviceAgent;
	}
	
	public static String getTargetIP() {
		return targetIP;
	}
	
	public static String getTargetPassword() {
		return targetPassword;
	}
	
	public static int getTargetLDID() {
		return targetLDID;
	}
	
	public static int getTargetPartitionIdx() {
		return targetPartitionIdx;
	}
	
	// LDID in the low 32 bits, partition index in the high 32 bits
	public static long getTargetMediaId() {
		// Example: targetLDID 5 and targetPartitionIdx 2 give (2 << 32) | 5 = 8589934597, which is
		// 0x0000000200000005.
		long mediaId = 0x0;
		// The mask stops a negative LDID from sign-extending into the upper half. An LDID of -1
		// becomes 0x00000000FFFFFFFF; without the mask it would become all ones and hide the
		// partition index after the OR.
		mediaId |= (long)targetLDID & 0xFFFFFFFFL ;
		mediaId |= (long)targetPartitionIdx << 32 ;
		return mediaId;
	}
	
	/**
	 * Packs the container LDID and container partition index the same way, so container LDID 7 in
	 * partition 0 gives 7.
	 */
	public static long getTargetContainerMediaId() {
		long mediaId = 0x0;
		mediaId |= (long)targetContainerLDID & 0xFFFFFFFFL ;
		mediaId |= (long)targetContainerPartIdx << 32 ;
		return mediaId;
	}
	
	public static int getTargetPartitionSize() {
		return targetPartitionSize;
	}
	
	public static int getTargetContainerLDID() {
		return targetContainerLDID;
	}
	
	public static int getTargetContainerPartIdx() {
		return targetContainerPartIdx;
	}
	
	public static int getPriority() {
		return priority;
	}

	public static int getSplitTimeout() {
		return splitTimeout;
	}
	
	public static boolean getInitCopy() {
		return initCopy;
	}
	
	public static boolean getIncrementalRecovery() {
		return incrementalRecovery;
	}
	
	public static boolean getRemoteAsyncCompress() {
		return remoteAsyncCompress;
	}
	
	public static String getScheduleName() {
		return scheduleName;
	}
	
	public static Date getscheduletime() {
		return scheduletime;
	}
	
	public static boolean getScheduleEnabled() {
		return enableSchedule;
	}
	
	public static Object getSrcObject() {
		return srcObject;
	}
	
	public static boolean getVolumeCopy() {
		return isVolumeCopy;
	}
	
	/**
	 * Has the same name as the isAsync field; Java keeps method and field names separate, so this
	 * just returns the field.
	 */
	public static boolean isAsync() {
		return isAsync;
	}
	
	public static boolean getSrcManual() {
		return isSrcManual;
	}
	
	public static boolean getSrcDeviceList() {
		return isSrcDeviceList;
	}
	
	public static boolean getTargetManual() {
		return isTargetManual;
	}
	
	public static boolean getTargetDeviceList() {
		return isTargetDeviceList;
	}
	
	// An empty or null key clears the list
	public static void setMasterKey(String value) {
		if (value == null || value.equals("")) {
			masterKey.clear();
			return;
		}
		// Any other value is appended, duplicates included. Calling setMasterKey("a") twice leaves
		// two "a" entries, and the list only empties through a null or empty call.
		masterKey.add(value);
	}
	
	/**
	 * Returns the live list, so a caller that adds or removes entries changes what every later
	 * caller sees.
	 */
	public static ArrayList getMasterKey() {
		return masterKey;
	}
	
	/**
	 * Same rule as setMasterKey: null or "" clears slaveKey, and any other value is appended.
	 */
	public static void setSlaveKey(String value) {
		if (value == null || value.equals("")) {
			slaveKey.clear();
			return;
		}
		slaveKey.add(value);
	}
	
	public static ArrayList getSlaveKey() {
		return slaveKey;
	}
	
	/**
	 * Each value follows a newline and a label. A null reference, such as an unset srcDevice or
	 * scheduletime, prints as "null". Only some fields are listed; pool IDs, container values and
	 * passwords are left out.
	 */
	public static String getResult() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n isVolumeCopy=");
		sb.append(isVolumeCopy);
		sb.append("\n Name=");
		sb.append(Name);
		sb.append("\n Description=");
		sb.append(Description);
		
		sb.append("\n SrcPoolName=");
		sb.append(srcPoolName);
		sb.append("\n SrcNameInPool=");
		sb.append(srcNameInPool);
		sb.append("\n SrcSizeInPool=");
		sb.append(srcPoolSize);
		sb.append("\n SrcDevice=");
		sb.append(srcDevice);
		sb.append("\n SrcIP=");
		sb.append(srcIP);
		sb.append("\n SrcLDID=");
		sb.append(srcLDID);
		sb.append("\n SrcPartitionIdx=");
		sb.append(srcPartitionIdx);
		sb.append("\n SrcPartitionSize=");
		sb.append(srcPartitionSize);
		
		sb.append("\n TargetPoolName=");
		sb.append(targetPoolName);
		sb.append("\n TargetNameInPool=");
		sb.append(targetNameInPool);
		sb.append("\n TargetSizeInPool=");
		sb.append(targetPoolSize);
		sb.append("\n TargetDevice=");
		sb.append(targetDevice);
		sb.append("\n TargetIP=");
		sb.append(targetIP);

		// This label has no leading newline, so Priority lands on the same line as TargetIP. With
		// an empty targetIP and priority 3, that line reads " TargetIP= Priority=3".
		sb.append(" Priority=");
		sb.append(priority);
		sb.append("\n SrcVirtual=");
		sb.append(srcVirtual);
		sb.append("\n SrcPhysical=");
		sb.append(srcPhysical);
		
		sb.append("\n targetLDID=");
		sb.append(targetLDID);
		sb.append("\n targetPartitionIdx=");
		sb.append(targetPartitionIdx);
		sb.append("\n targetPartitionSize=");
		sb.append(targetPartitionSize);
		sb.append("\n initCopy=");
		sb.append(initCopy);
		
		sb.append("\n setSchedule=");
		sb.append(enableSchedule);
		sb.append("\n scheduletime=");
		sb.append(scheduletime);
		sb.append("\n schedulename=");
		sb.append(scheduleName);
		return sb.toString();
	}
	
	/**
	 * Although this is an instance method, it reads only static fields, so every instance prints
	 * the same text: Name, a space, Description and a trailing space. For example, Name "job1"
	 * with an empty Description gives "job1  ".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(Name);
		sb.append(" ");
		sb.append(Description);
		sb.append(" ");
		return sb.toString();
	}
}
