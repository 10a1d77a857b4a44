package pelraNor.utl;

import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import ndmp.data.Schedule;

import ndmpd.ScheduleThread;

import org.apache.log4j.Logger;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import xdr.XdrException;

// Lookup and helper methods for virtual volumes, snapshots, SMP objects and schedules
// across the managed devices.
@SuppressWarnings("rawtypes")
public class ToolLib {
	public static Logger log = Logger.getLogger("virtual_log");

	public static SASMediaExtent getSASMeByLdId(MainFrame parent, int ldId) {
		ArrayList devices = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = devices.iterator(); i.hasNext();) {
			VSMDeviceMgr devMgr = (VSMDeviceMgr) i.next();
			SASMediaExtent sasMe = devMgr.getDevice().getSASMeObjectByLDID(ldId);
			if (sasMe != null)
				return sasMe;
		}

		return null;
	}

	public static BAS getBAS(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		// The last path element must be a decimal uid; Long.valueOf throws NumberFormatException
		// otherwise.
		return device.getBASObject(Long.valueOf(path[path.length - 1]));
	}

	@SuppressWarnings("unchecked")
	public static BAT getVirtualVolFromAllDevice(MainFrame parent, long BATUid) {
		BAT vv = null;
		ArrayList list = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = list.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			ArrayList<BAT> bats = (ArrayList<BAT>) device.getDevice().dataManager.getEIObjects(23);
			// No break: when several devices hold the same uid, the last one visited wins.
			for (BAT eachBAT : bats) {
				if (eachBAT.getBATUid() == BATUid) {
					vv = eachBAT;
				}
			}
		}
		return vv;
	}

	public static BAT getVirtualVol(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getVirtualVolObject(Long.valueOf(path[path.length - 1]));
	}

	public static BAT getBAT(MainFrame parent, long BATUid) {
		BAT vv = null;
		ArrayList list = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = list.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			vv = device.getDevice().getBATObject(BATUid);
			if (vv != null)
				return vv;
		}
		return vv;
	}

	/**
	 * Copies tier priority and maximum occupied space from the container BAT's own BAS. Returns 0
	 * on success, -1 when no target BAS, -2 when the priority is rejected, -3 when the space limit
	 * is rejected. batForVVContainer must be non-null whenever basForVVContainer is.
	 */
	public static int setTierAttriToBASForVVContainer(BAS basForVVContainer, BAT batForVVContainer) {
		int rc = 0;

		if (basForVVContainer != null) {
			BAS ownBAS = batForVVContainer.getOwnBAS();
			if (ownBAS != null) {
				try {
					// Runs before the two getters so they read the lists after this update.
					ownBAS.updateTierPriority();
					ArrayList tierPriority = ownBAS.getTierPriority();
					ArrayList tierMaxWatermark = ownBAS.getTierMaximumOccupiedSpace();
					log.debug("ownBAS setTierPriority " + tierPriority);
					log.debug("ownBAS setTierMaximumOccupiedSpace " + tierMaxWatermark);
					if (basForVVContainer.setTierPriority(tierPriority) == false) {
						rc = -2;
						log.debug("basForVVContainer " + basForVVContainer.getBASIdString() + ", setTierPriority failed");
					}

					// The space limit is written only after the priority was accepted, so -2 and
					// -3 never combine.
					if (rc == 0) {
						if (basForVVContainer.setTierMaximumOccupiedSpace(tierMaxWatermark) == false) {
							rc = -3;
							log.debug("basForVVContainer " + basForVVContainer.getBASIdString()
									+ ", setTierMaximumOccupiedSpace failed");
						}
					}
				} catch (Exception e) {
					// An exception keeps the rc already set, so it can still return 0.
					log.debug("setTierAttriToBASForVVContainer exception ", e);
				}
			}
		} else {
			rc = -1;
			log.debug("Can not find the bas for vv container");
		}
		return rc;
	}

	/**
	 * Returns the first BAT on the same device whose source-BAS attribute equals the container's
	 * own BAS id string, or null when the container has no own BAS.
	 */
	public static BAT getRemoteBATForContainer(BAT containerBAT) {
		BAT remoteBATForContainer = null;
		BAS ownBAS = containerBAT.getOwnBAS();
		ArrayList batList = new ArrayList(containerBAT.device.dataManager.getEIObjects(23));
		String srcBASForVVAttri;
		String srcBASForVVAttri2;
		if (ownBAS != null) {
			for (Iterator i = batList.iterator(); i.hasNext();) {
				BAT bat = (BAT) i.next();
				srcBASForVVAttri = bat.getSrcBASForVVAttribute();
				srcBASForVVAttri2 = ownBAS.getBASIdString();
				if (srcBASForVVAttri.equals(srcBASForVVAttri2)) {
					remoteBATForContainer = bat;
					break;
				}
			}
		}
		return remoteBATForContainer;
	}

	public static BAT getBATForContainerByVVAttri(MainFrame parentObject, BAT bat) {
		BAS ownBAS = bat.getOwnBAS();
		if (ownBAS != null) {
			if (!ownBAS.getVVCreateContainerAttribute().equals("")) {
				// The attribute is parsed as hexadecimal, e.g. "1A" looks up BAT uid 26. An empty
				// attribute returns null without parsing.
				BAT batContainer = getBAT(parentObject,
						Long.parseLong(ownBAS.getVVCreateContainerAttribute(), 16));
				if (batContainer != null)
					return batContainer;
			}
		}
		return null;
	}

	public static BAT getBATForContainer(MainFrame parentObject, BAT bat) {
		ArrayList devices = new ArrayList(parentObject.deviceMgrList.values());
		for (Iterator i = devices.iterator(); i.hasNext();) {
			VSMDeviceMgr devMgr = (VSMDeviceMgr) i.next();
			BAT batForContainer = getBATForContainer(devMgr.getDevice(), bat);
			if (batForContainer != null)
				return batForContainer;
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public static BAT getBATForContainer(Device device, BAT bat) {
		BAT batForContainer = null;

		// 1. get the BAS object list of the device
		List<BAS> basList = new ArrayList<BAS>(device.dataManager.getEIObjects(22));
		for (Iterator i = basList.iterator(); i.hasNext();) {
			BAS bas = (BAS) i.next();
			// 2. get belonged BAT, and check create sas attribute
			String creatSASAttriString = bas.getVVForCreateSASAttribute();
			// A BAS matches only if it also has at least one belonging BAT; the first of those is
			// returned and the search stops.
			if (creatSASAttriString.equals(bat.getBATIdString())) {
				// 3. if vvContainer logic media exists, return it
				ArrayList container = bas.getBelongBAT();
				if (container.size() != 0) {
					BAT vvContainer = (BAT) container.get(0);
					batForContainer = vvContainer;
					break;
				}
			}
		}
		return batForContainer;
	}

	public static BAT getVirtualSnapshot(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getVirtualSnapshotObject(Long.valueOf(path[path.length - 1]));
	}

	public static BAS getBASForVirtualSnapshot(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getBASForSnapshotByVVUid(Long.valueOf(path[path.length - 1]));
	}

	public static BAS getBASForVirtualVolume(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getBASObjectForVirtualVolume(Long.valueOf(path[path.length - 1]));
	}

	public static SMS getSMSOfVV(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getSMSByBATUid(Long.valueOf(path[path.length - 1]));
	}

	public static SMS getSMS(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getSMSObject(Long.valueOf(path[path.length - 1]));
	}
	/**
	 * Counts matches across all schedule managers; an unknown SMP uid returns false without
	 * scanning.
	 */
	public static boolean isSMPHasSchedule(MainFrame parent, long smpUid) {
		SMP smp = getSMPObject(parent, smpUid);
		if (smp == null)
			return false;
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = getSMPSchedule(parent, smpUid);
		int count = 0;
		for (Iterator<ScheduleMgr> i = scheduleList.keySet().iterator(); i.hasNext();) {
			ScheduleMgr mgr = i.next();
			count += scheduleList.get(mgr).size();
		}
		return count > 0;
	}

	public static HashMap<ScheduleMgr, ArrayList<Schedule>> getSMPSchedule(MainFrame parent, long smpUid) {
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = new HashMap<ScheduleMgr, ArrayList<Schedule>>();
		SMP smp = getSMPObject(parent, smpUid);
		if (smp == null)
			return scheduleList;
		ArrayList serverList = new ArrayList(parent.scheduleServerList.values());
		for (Iterator i = serverList.iterator(); i.hasNext();) {
			ScheduleMgr scheduleMgr = (ScheduleMgr) i.next();
			ArrayList<Schedule> schedules = new ArrayList<Schedule>();
			for (Iterator j = scheduleMgr.getSchedules().iterator(); j.hasNext();) {
				Schedule schedule = (Schedule) j.next();
				long BASUid = 0;
				// The pwd field holds "first+smpUid" for SMP schedules, e.g. "7+42" splits into
				// ["7","42"] and matches SMP uid 42. Plain values without '+' are skipped here.
				if (schedule.targetAuth.pwd.indexOf("+") != -1) {
					String[] strs = schedule.targetAuth.pwd.split("[+]");
					if (Long.valueOf(strs[1]) == smpUid)
						schedules.add(schedule);
				}
			}
			// Every schedule manager gets an entry, with an empty list when nothing matches, so
			// callers must count list sizes rather than map keys.
			scheduleList.put(scheduleMgr, schedules);
		}
		return scheduleList;
	}

	public static HashMap<ScheduleMgr, ArrayList<Schedule>> getVVSchedule(MainFrame parent, long BATUid) {
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = new HashMap<ScheduleMgr, ArrayList<Schedule>>();
		BAT bat = getBAT(parent, BATUid);
		if (bat == null)
			return scheduleList;
		BAS bas = null;
		if (bat != null) {
			// Only the first BAS the volume belongs to is compared, so schedules on any other BAS
			// are not returned.
			if (bat.getBelongBASs().size() != 0) {
				bas = (BAS) bat.getBelongBASs().get(0);
			} else
				return scheduleList;
		} else
			return scheduleList;
		ArrayList serverList = new ArrayList(parent.scheduleServerList.values());
		for (Iterator i = serverList.iterator(); i.hasNext();) {
			ScheduleMgr scheduleMgr = (ScheduleMgr) i.next();
			ArrayList<Schedule> schedules = new ArrayList<Schedule>();
			for (Iterator j = scheduleMgr.getSchedules().iterator(); j.hasNext();) {
				Schedule schedule = (Schedule) j.next();
				// For volume schedules the pwd field is a bare decimal BAS uid with no '+'; it
				// must parse, or Long.valueOf throws NumberFormatException.
				if (schedule.targetAuth.pwd.indexOf("+") == -1) {
					if (Long.valueOf(schedule.targetAuth.pwd) == bas.getBASUid())
						schedules.add(schedule);
				}
			}
			scheduleList.put(scheduleMgr, schedules);
		}
		return scheduleList;
	}

	/**
	 * An unknown volume uid returns false without scanning schedules.
	 */
	public static boolean isVVHasSchedule(MainFrame parent, long BATUid) {
		BAT bat = getBAT(parent, BATUid);
		if (bat == null)
			return false;
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = getVVSchedule(parent, BATUid);
		int count = 0;
		for (Iterator<ScheduleMgr> i = scheduleList.keySet().iterator(); i.hasNext();) {
			ScheduleMgr mgr = i.next();
			count += scheduleList.get(mgr).size();
		}
		return count > 0;
	}

	public static SMP getVirtualSMP(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		SMP smp = device.getSMPObject(Long.valueOf(path[path.length - 1]));
		if (smp != null) {
			// Only virtual SMPs are returned; a non-virtual SMP with this uid gives null.
			if (smp.isVirtualSMP()) {
				return smp;
			} else
				return null;
		} else
			return null;
	}

	public static SMP getSMPObjectByTargetVolUid(MainFrame parent, long volUid) {
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			ArrayList smpList = new ArrayList(device.getDevice().dataManager.getEIObjects(32));
			for (Iterator j = smpList.iterator(); j.hasNext();) {
				SMP smp = (SMP) j.next();
				SMS dstSMS = null;
				SMS srcSMS = null;
				// The destination side is checked before the source side; the first SMP matching
				// either is returned.
				if ((dstSMS = smp.getDestSMS()) != null) {
					if (dstSMS.getAffLogicalMediaId() == volUid) {
						return smp;
					}
				}
				if ((srcSMS = smp.getSrcSMS()) != null) {
					if (srcSMS.getAffLogicalMediaId() == volUid) {
						return smp;
					}
				}
			}
		}
		return null;
	}

	public static SMP getSMPObjectByTargetVolUid(MainFrame parent, final int uid, long volUid) {
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			ArrayList smpList = new ArrayList(device.getDevice().dataManager.getEIObjects(32));
			for (Iterator j = smpList.iterator(); j.hasNext();) {
				SMP smp = (SMP) j.next();
				SMS dstSMS = null;
				SMS srcSMS = null;
				if ((dstSMS = smp.getDestSMS()) != null) {
					// Same as the two-argument version, but skips SMPs on the device with the
					// given uid.
					if (dstSMS.getAffLogicalMediaId() == volUid && smp.device.uid != uid) {
						return smp;
					}
				}
				if ((srcSMS = smp.getSrcSMS()) != null) {
					if (srcSMS.getAffLogicalMediaId() == volUid && smp.device.uid != uid) {
						return smp;
					}
				}
			}
		}
		return null;
	}

	public static SMP getSMPObjectByIP(MainFrame parent, String ip, long smpUid) {
		VSMDeviceMgr mgr = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			// Managers without a device are skipped before the agent IP is read.
			if (device.getDevice() != null) {
				String ipTmp = device.getDevice().getAgent().ip;
				if (ipTmp.equals(ip)) {
					mgr = device;
					SMP smp = device.getDevice().getSMPObject(smpUid);
					if (smp != null)
						return smp;
				}
			}
		}
		return null;
	}

	public static int getRemoteSubsystemUid(MainFrame parent, SMP smp) {
		return smp.getDstSMSSubsytemUid();
	}

	public static SMP getSMPObjectByDeviceUid(MainFrame parent, int uid, long smpUid) {
		VSMDeviceMgr mgr = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			if (device.getDevice().uid == uid) {
				mgr = device;
				SMP smp = device.getDevice().getSMPObject(smpUid);
				if (smp != null)
					return smp;
			}
		}
		return null;
	}

	public static SMP getSMPObject(MainFrame parent, long smpUid) {
		SMP smp = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr dMgr = (VSMDeviceMgr) i.next();
			smp = dMgr.getDevice().getSMPObject(smpUid);
			// An SMP whose source SMS uid is 0 is skipped and the search moves on to the next
			// device.
			if (smp != null && smp.getSrcSMSUid() != 0) {
				return smp;
			}
		}
		return null;
	}

	/**
	 * Returns false only when the remote destination volume is assigned remotely and the source
	 * SMS uid is set but cannot be resolved; every other case, including an unknown remote
	 * subsystem, returns true.
	 */
	public static boolean canDeleteSMP(MainFrame parent, SMP smp) {
		if (smp == null) {
			return false;
		}
		int uid = getRemoteSubsystemUid(parent, smp);

		if (uid != 0) {
			VSMDeviceMgr remote = getDeviceMgrByUid(parent, uid);
			SMS dstSMS = smp.getDestSMS();
			if (dstSMS != null && remote != null) {
				BAT bat = remote.getDevice().getBATObject(dstSMS.getAffLogicalMediaId());
				if (smp.getDstSMSUid() != 0 && bat != null && remote.getDevice().isVVAssignedRemote(bat.getBATUid())) {
					if (smp.getSrcSMSUid() != 0 && smp.getSrcSMS() == null) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public static ArrayList getSMPList(MainFrame parent, long volUid) {
		ArrayList list = new ArrayList();
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr dMgr = (VSMDeviceMgr) i.next();
			ArrayList smpList = new ArrayList(dMgr.getDevice().dataManager.getEIObjects(32));
			for (Iterator j = smpList.iterator(); j.hasNext();) {
				SMP smp = (SMP) j.next();
				if ((smp.sourceSMS != null && smp.sourceSMS.getAffLogicalMediaId() == volUid)
						|| (smp.destinationSMS != null && smp.destinationSMS.getAffLogicalMediaId() == volUid)
						|| (smp.remoteSrcSMS != null && smp.remoteSrcSMS.getAffLogicalMediaId() == volUid)
						|| (smp.remoteDstSMS != null && smp.remoteDstSMS.getAffLogicalMediaId() == volUid)) {
					// The same SMP can match on more than one side; this keeps it once.
					if (!list.contains(smp))
						list.add(smp);
				}
			}
		}
		return list;
	}

	/**
	 * Returns 0 when no mirror pair touches the volume, or when it is the destination side of any
	 * pair; otherwise returns the largest size among its destination volumes, e.g. destinations of
	 * 100 and 250 give 250. Returns -1 when it is only a source and no destination volume can be
	 * resolved.
	 */
	public static long getVVMaxExpandSize(MainFrame parent, long volUid) {
		ArrayList smpList = getSMPList(parent, volUid);
		long size = 0;
		if (smpList.size() == 0) {
			return size;
		}

		for (Iterator i = smpList.iterator(); i.hasNext();) {
			SMP smp = (SMP) i.next();
			if ((smp.destinationSMS != null && smp.destinationSMS.getAffLogicalMediaId() == volUid)
					|| (smp.remoteDstSMS != null && smp.remoteDstSMS.getAffLogicalMediaId() == volUid)) {
				// This return sits inside the loop, so one destination match gives 0 whatever the
				// order of the list.
				return 0;// volume is a destination, can't expand
			} else {
				BAT bat = null;
				if ((smp.sourceSMS != null && smp.sourceSMS.getAffLogicalMediaId() == volUid)
						|| (smp.remoteSrcSMS != null && smp.remoteSrcSMS.getAffLogicalMediaId() == volUid)) {
					// A local destination is used first; the remote destination counts only when
					// no local destination is set.
					if (smp.destinationSMS == null) {
						if (smp.remoteDstSMS != null) {
							bat = getBAT(parent, smp.remoteDstSMS.getAffLogicalMediaId());
							if (bat != null) {
								if (bat.getVVSize() > size) {
									size = bat.getVVSize();
								}
							}
						}
					} else {
						bat = getBAT(parent, smp.destinationSMS.getAffLogicalMediaId());
						if (bat != null) {
							if (bat.getVVSize() > size) {
								size = bat.getVVSize();
							}
						}
					}
				}
			}
		}
		if (size > 0) {
			return size;
		} else {
			return -1;
		}
	}

	public static BAS getBASObjectByIP(MainFrame parent, String ip, long BASUid) {
		BAS bas = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			String ipTmp = device.getDevice().getAgent().ip;
			if (ipTmp.equals(ip)) {
				bas = device.getDevice().getBASObject(BASUid);
				if (bas != null)
					return bas;
			}
		}
		return bas;
	}

	public static SAS getSASObject(MainFrame parent, long SASUid) {
		SAS sas = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			sas = device.getDevice().getSASObject(SASUid);
			if (sas != null)
				return sas;
		}
		return sas;
	}

	public static BAS getBASObject(MainFrame parent, long BASUid) {
		BAS bas = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			bas = device.getDevice().getBASObject(BASUid);
			if (bas != null)
				return bas;
		}
		return bas;
	}

	public static SMS getSMSObject(MainFrame parent, long SMSUid) {
		SMS sms = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			sms = device.getDevice().getSMSObject(SMSUid);
			if (sms != null)
				return sms;
		}
		return sms;
	}
	public static SMP getVirtualVM(MainFrame parent, String[] path) {
		SMP vm = null;
		VSMDeviceMgr devMgr = getDeviceMgr(parent, path);
		if (devMgr != null) {
			// An empty path leaves vm null, so the method returns null.
			if (path.length > 0)
				vm = devMgr.getDevice().getSMPObject(Long.valueOf(path[path.length-1]));
		}
		if (vm != null) {
			// Only volume-mirror SMPs are returned; any other SMP with this uid gives null.
			if (vm.isVolumeMirror()) {
				return vm;
			}
			else {
				return null;
			}
		}
		else
			return null;
	}

	/**
	 * Returns a one-element array holding the first tier-migration schedule found, or null. A SAS
	 * matches a bare pwd uid; a BAS matches the field after '+'.
	 */
	public static Schedule[] getTierSchedule(MainFrame parent, Object scenario) {
		Schedule[] resultNodes = new Schedule[1];
		resultNodes[0] = null;
		SAS sas = null;
		BAS bas = null;
		ScheduleMgr sManager = null;
		if (scenario == null) {
			return null;
		}
		if (scenario instanceof SAS) {
			sas = (SAS) scenario;
			sManager = getScheduleMgr(parent, sas.device.getAgent().ip);
			if (sManager == null)
				return null;
			for (Iterator i = sManager.getSchedules().iterator(); i.hasNext();) {
				Schedule schedule = (Schedule) i.next();
				if (schedule.targetAuth.pwd.indexOf("+") != -1)
					continue;
				if (Long.parseLong(schedule.targetAuth.pwd) != sas.getSASUid())
					continue;
				if (schedule.bu_type.equals(ScheduleThread.TYPE_SASTIERMIGRATE)) {
					resultNodes[0] = schedule;
					break;
				}
			}
		} else if (scenario instanceof BAS) {
			bas = (BAS) scenario;
			sManager = getScheduleMgr(parent, bas.device.getAgent().ip);
			if (sManager == null)
				return null;
			for (Iterator i = sManager.getSchedules().iterator(); i.hasNext();) {
				Schedule schedule = (Schedule) i.next();
				if (schedule.targetAuth.pwd.indexOf("+") == -1)
					continue;
				String[] strs = schedule.targetAuth.pwd.split("[+]");
				if (Long.parseLong(strs[1]) != bas.getBASUid())
					continue;
				if (schedule.bu_type.equals(ScheduleThread.TYPE_BATTIERMIGRATE)) {
					resultNodes[0] = schedule;
					break;
				}
			}
		} else {
			return null;
		}
		return resultNodes[0] == null ? null : resultNodes;
	}

	@SuppressWarnings("unchecked")
	public static Schedule getSchedule(MainFrame parent, String[] path) {
		// The first path element selects the schedule manager and the last holds the schedule uid.
		ScheduleMgr scheduleManager = getScheduleMgr(parent, path[0]);
		List<Schedule> schedules = (List<Schedule>) scheduleManager.getSchedules();
		for (Schedule schedule : schedules) {
			if (schedule.uid == Long.valueOf(path[path.length - 1]))
				return schedule;
		}
		return null;
	}

	public static void delSchedules(MainFrame frame, ScheduleMgr scheduleMgr, ArrayList nodes) {
		try {
			ArrayList<Schedule> delete = new ArrayList<Schedule>();
			ArrayList<SMP> smpList = new ArrayList<SMP>();
			for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
				Schedule schedules = (Schedule) iterator.next();
				delete.add(schedules);
				for (Iterator iterator2 = scheduleMgr.getSchedules().iterator(); iterator2.hasNext();) {
					Schedule schedules2 = (Schedule) iterator2.next();
					// Every schedule sharing the chosen schedule's group is deleted with it; group
					// -1 means no group.
					if ((schedules2.group != -1) && (schedules2.group == schedules.group)) {
						delete.add(schedules2);
					}
					if (isAsyncSche(schedules2)) {
						SMP smp = getSMPObject(frame, Long.valueOf(schedules2.targetAuth.pwd.split("[+]")[1]));
						if (smp != null) {
							if (!smpList.contains(smp)){
								smpList.add(smp);
							}
						}
					}
				}
			}
			try {
				// A failed delete is only logged, so the refresh and attribute reset below still
				// run.
				scheduleMgr.getDataServer().IFT_SCHEDULE_DEL(delete);
			} catch (Exception e) {
				log.debug("del schedules ", e);
			}
			// The schedule list is refreshed before the SMP attribute is reset.
			scheduleMgr.updateSchedules();
			for (SMP smp : smpList) {
				try {
					smp.setAttribute(dataServiceCode.virtualObjAttribute[20], "");
				} catch (Exception e) {
					log.debug("Set SMP attribute ",e);
				}
			}
		} catch (XdrException e1) {
			log.debug("Delete Schedule Fail ", e1);
		}

	}

	@SuppressWarnings("unchecked")
	public static void delSchedule(MainFrame frame, Schedule schedule) {
		long uid = schedule.uid;
		ArrayList serverList = new ArrayList(frame.scheduleServerList.values());
		for (Iterator i = serverList.iterator(); i.hasNext();) {
			ScheduleMgr sMgr = (ScheduleMgr) i.next();
			// Iterates a copy, so removals from the manager's list during deletion do not disturb
			// this loop. Matches in every manager are deleted.
			ArrayList scheduleList = new ArrayList(sMgr.getSchedules());
			for (Iterator j = scheduleList.iterator(); j.hasNext();) {
				Schedule schedule1 = (Schedule) j.next();
				if (schedule1.uid == uid)
					delSchedule(frame, sMgr, schedule1);
			}
		}
	}

}
