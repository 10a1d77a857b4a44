// Stand-in for the export library's class com.lib.xmlobject.InfoTreePanel: gathers one device's
// configuration (identity, logical drives, host LUN filters, pools and their virtual volumes) into
// cfgInfoList for the system-information export. Tag names come from addTagName when it names a
// key; a value the device cannot give is taken from defaultSets (empty if absent there).
package com.lib.xmlobject;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.Callable;

import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.filterObject;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import tool.UnicodeProperties;

public class InfoTreePanel {

    public CfgInfoList cfgInfoList = new CfgInfoList();

    private final Properties defaultSets;
    private final UnicodeProperties addTagName;

    public InfoTreePanel(final Device device, Properties defaultSets, UnicodeProperties addTagName,
            UnicodeProperties firmwares) {
        this.defaultSets = defaultSets == null ? new Properties() : defaultSets;
        this.addTagName = addTagName == null ? new UnicodeProperties() : addTagName;
        if (device == null) {
            return;
        }
        CfgInfoList.Section dev = section("Device", CfgInfoList.COMMON);
        put(dev, "ModelName", new Callable<Object>() { public Object call() throws Exception { return device.getModelName(); } });
        put(dev, "ControllerName", new Callable<Object>() { public Object call() throws Exception { return device.getControllerName(); } });
        put(dev, "SerialNumber", new Callable<Object>() { public Object call() throws Exception { return device.getSerialNum(); } });
        put(dev, "FirmwareVersion", new Callable<Object>() { public Object call() throws Exception { return device.getFWVersion(); } });
        put(dev, "UID", new Callable<Object>() { public Object call() throws Exception { return Long.toHexString(device.uid & 0xffffffffL).toUpperCase(); } });
        put(dev, "DeviceID", new Callable<Object>() { public Object call() throws Exception { return device.deviceID; } });

        for (Object o : objects(device, 12)) {
            if (!(o instanceof LogicalDrive)) {
                continue;
            }
            final LogicalDrive ld = (LogicalDrive) o;
            CfgInfoList.Section s = section("LogicalDrive", CfgInfoList.CONFIG);
            put(s, "ID", new Callable<Object>() { public Object call() throws Exception { return ld.getIdString(); } });
            put(s, "RaidLevel", new Callable<Object>() { public Object call() throws Exception { return ld.getRaidLevel(); } });
            put(s, "SizeMB", new Callable<Object>() { public Object call() throws Exception { return ld.getSize(); } });
            put(s, "DiskCount", new Callable<Object>() { public Object call() throws Exception { return ld.getDiskList().size(); } });
        }

        for (Object o : objects(device, DataManager.LUN_FILTER)) {
            if (!(o instanceof filterObject)) {
                continue;
            }
            final filterObject f = (filterObject) o;
            CfgInfoList.Section s = section("HostLunMap", CfgInfoList.CONFIG);
            put(s, "Channel", new Callable<Object>() { public Object call() throws Exception { return f.getChannelNum(); } });
            put(s, "ScsiID", new Callable<Object>() { public Object call() throws Exception { return f.getScsiID(); } });
            put(s, "Lun", new Callable<Object>() { public Object call() throws Exception { return f.getLunNum(); } });
            put(s, "HostID", new Callable<Object>() { public Object call() throws Exception { return f.getHostId(); } });
            put(s, "VolumeID", new Callable<Object>() { public Object call() throws Exception { return Long.toHexString(f.getSnapshotLVolId()).toUpperCase(); } });
        }

        for (Object o : objects(device, 20)) {
            if (!(o instanceof SAS)) {
                continue;
            }
            final SAS pool = (SAS) o;
            CfgInfoList.Section s = section("Pool", CfgInfoList.VIRTUAL);
            put(s, "ID", new Callable<Object>() { public Object call() throws Exception { return pool.getSASIdString(); } });
            put(s, "Name", new Callable<Object>() { public Object call() throws Exception { return pool.getName(); } });
            put(s, "SizeMB", new Callable<Object>() { public Object call() throws Exception { return pool.getPoolSize(); } });
            put(s, "AvailableSizeMB", new Callable<Object>() { public Object call() throws Exception { return pool.getPoolAvailableSize(); } });
            put(s, "Online", new Callable<Object>() { public Object call() throws Exception { return pool.isOnline(); } });
            ArrayList<BAT> volumes;
            try {
                volumes = new ArrayList<BAT>(pool.getBelongVirtualVol());
            } catch (Exception e) {
                continue;
            }
            for (final BAT vv : volumes) {
                CfgInfoList.Section v = section("VirtualVolume", CfgInfoList.VIRTUAL);
                put(v, "ID", new Callable<Object>() { public Object call() throws Exception { return vv.getBATIdString(); } });
                put(v, "Name", new Callable<Object>() { public Object call() throws Exception { return vv.getName(); } });
                put(v, "Pool", new Callable<Object>() { public Object call() throws Exception { return pool.getSASIdString(); } });
                put(v, "SizeMB", new Callable<Object>() { public Object call() throws Exception { return vv.getSize(); } });
                put(v, "UsedSizeMB", new Callable<Object>() { public Object call() throws Exception { return vv.getVVUsedSize(); } });
                put(v, "Mapped", new Callable<Object>() { public Object call() throws Exception { return vv.isMapped(); } });
            }
        }
    }

    /** A copy of the device's object list for code, empty if it cannot be read. */
    private static ArrayList<?> objects(Device device, int code) {
        try {
            return new ArrayList<Object>(device.dataManager.getEIObjects(code));
        } catch (Exception e) {
            return new ArrayList<Object>();
        }
    }

    private CfgInfoList.Section section(String key, int part) {
        return cfgInfoList.addSection(addTagName.getProperty(key, key), part);
    }

    private void put(CfgInfoList.Section s, String key, Callable<Object> value) {
        String text;
        try {
            Object v = value.call();
            text = v == null ? defaultSets.getProperty(key, "") : String.valueOf(v);
        } catch (Exception e) {
            text = defaultSets.getProperty(key, "");
        }
        s.rows.add(new String[]{addTagName.getProperty(key, key), text});
    }
}
