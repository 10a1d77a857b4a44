/*
 * Swing panel for choosing which host channels of a device to map to, with optional extended
 * mapping filters: host ID, mask, iSCSI alias, priority, access mode and boot flag. The
 * constructor lays out the panel once. initValue must then be called with a device. It builds one
 * check box per usable channel in each of two slot groups, fills the host ID or alias list, and
 * applies the visibility and enable rules. Toggling a channel box rebuilds the host ID list from
 * the selected channels, and toggling the extended box re-runs the enable rules. Callers read the
 * result through getToMapChannels, the combo and field getters, getIscsiHexIdString, isBootable
 * and isExtendedLunEnable.
 */
package pelraNor.dialog.HostLunMap;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.Channel;
import autoraidclass.data.DataManager;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.SCSIID;
import autoraidclass.data.wwnObject;

import com.borland.jbcl.control.GroupBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.MouseInputAdapter;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Implements SetTextCall so label texts can be reloaded from IFTParameter properties through
 * setText. Components are created lazily by their getters, and the overall layout is fixed once in
 * initThisPanel.
 */
public class CustomMapSetting
  extends JPanel
  implements SetTextCall
{
  /**
   * Main frame that supplies the WWN and iSCSI edit dialogs and their table models.
   */
  MainFrame parent;
  /**
   * Dialog hosting this panel, passed as owner when the edit dialogs are fetched from parent.
   */
  JDialog panelOwner;
  /**
   * Set by initValue. Most methods dereference it, so they only work after initValue has been
   * given a non-null device.
   */
  protected Device device = null;

  /**
   * Compared against FIBRE and ISCSI. It filters channels by type and picks either the fibre host
   * ID controls or the iSCSI alias controls.
   */
  private int type = 0;
  /**
   * Compared against the TYPE_ constants. Only TYPE_LUN_MAP_Snapshot changes behaviour here, by
   * keeping the access mode controls visible and enableable.
   */
  private int targetType = 0;

  public static final int TYPE_CREATE_VV = 1;
  public static final int TYPE_LUN_MAP = 2;
  public static final int TYPE_LUN_MAP_Snapshot = 3;

  /**
   * FIBRE and ISCSI are the values tested against type, while the TYPE_ constants above are tested
   * against targetType.
   */
  public static final int FIBRE = 1;
  public static final int ISCSI = 2;

  /**
   * When false, every channel box is disabled, getToMapChannels returns an empty array and
   * isExtendedLunEnable is false.
   */
  private boolean manualSettingEnable = false;
  private JPanel  jPanelExtendedSetting = null;
  protected JLabel jLabelHostId      = null;
  protected JLabel jLabelHostIdMask  = null;
  protected JLabel jLabelFilterType  = null;
  protected JLabel jLabelAccessMode  = null;
  private JComboBox jComboBoxHostId  = null;
  private JTextField jTextFieldHostIdMask     = null;
  private JComboBox jComboBoxFilterType       = null;
  private JComboBox jComboBoxAccessMode       = null;
  protected JLabel          jLabelPriority          = null;
  private JComboBox jComboBoxPriority         = null;
  protected JCheckBox jCheckBoxBootable = new JCheckBox();
  protected JLabel jLabelWarning = null;

  JLabel labIscsiAliasName   = null;
  JComboBox cboxIscsiAName     = null;
  /**
   * Hex IDs of the IQNs in the order their alias names were added to cboxIscsiAName, so entry i
   * matches combo item i for alias entries. The "Group:" items come after and have no entry here.
   * Null until the iSCSI branch of setHostIdList has run.
   */
  public String [] iscsiHexIdString; 
  private IftButton jButtonEditWwn  = null;
  private IftButton jButtonEditIscsi  = null;

  protected GroupBox groupBoxChannelSet        = null;
  protected GroupBox groupBoxChannelSetRed     = null;
  protected ButtonGroup groupChannelOption     = null;

  /**
   * Slot A channel boxes in ascending physical channel order. The Red list and group box hold the
   * matching set labelled with the slot B property.
   */
  protected ArrayList<JCheckBox> jCheckBoxChannelSet    = null;
  protected ArrayList<JCheckBox> jCheckBoxChannelSetRed = null;
  /**
   * Maps each displayed box back to its Channel. getToMapChannels and setEnableAllChannel look up
   * every box of the matching list here.
   */
  protected HashMap<JCheckBox,Channel>  hashCheckBoxToChannel   = null;
  protected HashMap<JCheckBox,Channel>  hashCheckBoxToChannelRed= null;

  protected GroupBox groupBoxChannelSetRadio        = null;
  protected GroupBox groupBoxChannelSetRadioRed     = null;
  /**
   * A second pair of box sets, built alongside the check boxes and enabled by the same rule, but
   * registered without the channel listener.
   */
  protected ArrayList<JCheckBox> jRaioButtonChannelSet    = null;
  protected ArrayList<JCheckBox> jRaioButtonChannelSetRed = null;
  protected HashMap<JCheckBox,Channel>  hashRadioButtonToChannel           = null;
  protected HashMap<JCheckBox,Channel>  hashRadioButtonToChannelRed        = null;
  protected HashMap<Channel,ArrayList<Integer>> hashSlotAChannelToSCSIIDList   = null;
  protected HashMap<Channel,ArrayList<Integer>> hashSlotBChannelToSCSIIDList   = null;
  /**
   * Per channel, the LUN numbers produced by getLunListForChannel.
   */
  protected HashMap<Channel,ArrayList<Integer>> hashChannelToLunList   = null;
  protected HashMap<Channel,ArrayList<Integer>> hashChannelToLunListRed= null;
  /**
   * Host IDs already put into jComboBoxHostId during the current setHostIdList pass. Used to avoid
   * listing an ID twice when several channels report it.
   */
  ArrayList<String> existID;
  
  /**
   * Lowest and highest physical number among channels that got boxes. Reset to 1024 and -1 before
   * each rebuild so the first shown channel replaces both.
   */
  private int minCHNum=1024;
  private int maxCHNum=-1;
  /**
   * Shared listener instances, created once by their getters so every box registers the same
   * object.
   */
  ChannelOptionListener channelOptionListen = null;
  private JCheckBox extendedMap = null;
  MapChangeListener myListener = null;


  /**
   * Builds the complete layout right away, so setText can run after construction. Device-dependent
   * contents only appear after initValue.
   */
  public CustomMapSetting(MainFrame parent , JDialog panelOwner)
  {
    this.parent = parent;
    this.panelOwner = panelOwner;
    initThisPanel();
  }

  /**
   * Relies on the labels created in getJPanelExtendedSetting and on extendedMap, which exist once
   * the constructor has run.
   */
  public void setText() {
    extendedMap.setText(IFTParameter.getProperty("LunMapSettingExtended"));
    jLabelPriority.setText(IFTParameter.getProperty("dialog_lab_Priority"));
    jLabelHostId.setText(IFTParameter.getProperty("dialog_lab_HostId"));
    jLabelHostIdMask.setText(IFTParameter.getProperty("dialog_lab_HostIdMask"));
    labIscsiAliasName.setText(IFTParameter.getProperty("dialog_lab_AliasName"));
    jLabelFilterType.setText(IFTParameter.getProperty("dialog_lab_FilterType"));
    jLabelAccessMode.setText(IFTParameter.getProperty("dialog_lab_AccessMode"));
    jCheckBoxBootable.setText(IFTParameter.getProperty("dialog_lab_bootable"));
    jButtonEditWwn.setText(IFTParameter.getProperty("dialog_button_editWWN"));
    jButtonEditIscsi.setText(IFTParameter.getProperty("dialog_button_editiSCSI"));
  }

  /**
   * Order matters: the channel boxes must exist before setHostIdList reads the selected channels.
   * Extended mapping is unchecked before the visibility and enable rules run, so those rules start
   * from the off state. With a null device, only the fields are stored and the panel is left
   * unchanged.
   */
  public void initValue(Device device , int type , boolean manualSettingEnable , int targetType)
  {
    this.device = device;
    this.manualSettingEnable = manualSettingEnable;
    this.type = type;
    this.targetType = targetType;
    if(this.device != null)
    {
      setHostChannelCheckBox();
      setHostIdList();
      getExtendedMapRadioButton().setSelected(false);		
      setComponentVisibleStatus();
      setComponentEnableStatus();
      // Bootable always starts cleared for a new device.
      jCheckBoxBootable.setSelected(false);
      setText();
      repaint();
    }
  }

  /**
   * Re-runs only the enable rules; the host ID list is not rebuilt here.
   */
  public void setManualSettingEnable(boolean enable)
  {
    this.manualSettingEnable = enable;
    setComponentEnableStatus();
  }

  /**
   * Creates the list on first use so callers never receive null.
   */
  public ArrayList<String> getExistID(){
    if(existID==null)
      existID = new ArrayList<String>();
    return existID;
  }
  
  /**
   * Case-insensitive match, e.g. "abc" matches "ABC". existID must already exist; setHostIdList
   * ensures this by calling getExistID before any check.
   */
  public boolean checkIDExist(String cstID){
    for(String id : existID)
      if(cstID.equalsIgnoreCase(id))
        return true;
    return false;
  }
  
  /**
   * For ISCSI, rebuilds the alias combo from every known IQN. Otherwise rebuilds jComboBoxHostId
   * from the identifiers reported on the selected channels, then adds the remaining WWNs and group
   * names. Agent errors are printed, and the list keeps whatever was added before the failure.
   */
  public void setHostIdList()
  { 
    if ( type == ISCSI )
    {
      getCboxIscsiAliasName().removeAllItems(); 

      // Collects each group name once. A HashSet keeps no insertion order, so group entries may
      // appear in any order.
      HashSet<String> hsIqn = new HashSet<>();

      try
      {
        ToolLib.log.debug("set HostId, iqns  " + device.dataManager.getEIObjects(30));
        // The IQN list is logged before and after these two refresh calls, and is read for display
        // only after them.
        device.getAllISCSIHostAttribute();
        device.updateAliasGroupSet();
        ArrayList<IscsiIQN> iqns = device.dataManager.getEIObjects(30);
        // Sized to the IQN count so that index i lines up with the i-th alias item added below.
        iscsiHexIdString = new String [ iqns.size() ];
        ToolLib.log.debug("set HostId, iqns after refresh " + device.dataManager.getEIObjects(30));
        for ( int i = 0 ; i < iqns.size() ; i++ )
        {
          IscsiIQN iqn = iqns.get(i);
          iscsiHexIdString[i] = iqn.getHexIdString();
          getCboxIscsiAliasName().addItem(iqn.getAliasName());
          // Groups are read only when the first group string is non-empty, so getGroups() is
          // expected to return at least one element. An empty first entry means the IQN has no
          // groups.
          if ( iqn.getGroups()[0].length() > 0 )
          {
            for ( int y = 0 ; y < iqn.getGroups().length ; y++ )
              hsIqn.add(iqn.getGroups()[y]);
          }
        } 

        // Group entries carry the "Group:" prefix; getIscsiHexIdString splits on ':' to recover
        // the name.
        for ( String grp : hsIqn )
        {
          getCboxIscsiAliasName().addItem("Group:" + grp);
        } 
      }
      catch (AgentException e)
      {
        e.printStackTrace();
      }
      catch (EIException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      getJComboBoxHostId().removeAllItems();
      // Cleared together with the combo, so duplicate checks cover only this rebuild.
      getExistID().clear();
      HashSet<String> hsIqn = new HashSet<>();
      // Holds only channels checked in slot A or slot B while manual setting is enabled. With none
      // selected, the loop below does not run, and the WWN and group entries added after the last
      // channel are not added either.
      Object [] channels =   getToMapChannels();
   
      try
      {
        // A failed WWN refresh is printed, and the method continues with whatever WWNs the data
        // manager already holds.
        device.initWWNs();
      }
      catch (AgentException e)
      {
        e.printStackTrace();
      }
      catch (EIException e)
      {
        e.printStackTrace();
      }
   
      device.updateAliasGroupSet();
      ArrayList<wwnObject> wwns = null;

      // Working copy: a WWN is removed once it matches a reported identifier, so it is not listed
      // again among the unmatched WWNs at the end.
      wwns = new ArrayList(device.dataManager.getEIObjects(DataManager.WWN));
      // Untouched copy, used to gather group names from every WWN whether matched or not.
      ArrayList<wwnObject> apWwns =  new ArrayList(wwns);
      for(int i = 0 ; i < channels.length ; i++)
      {
        Channel channel = (Channel)channels[i];
        // A null entry is skipped entirely, including the end-of-list additions when it is the
        // last entry.
        if(channel!= null)
        {
        
          String [][] ids = null;
          try
          {
            // Column 2 of each returned row is taken as the host ID. A failed query leaves ids
            // null, and that channel adds nothing.
            ids = device.getHostIdentifier(channel.getLogicalChannelNumber() , 0);
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
          for(int j = 0 ; ids!= null && j < ids.length ; j++)
          {
	          String alias = null;
            // identifiers with "00D023" at position 4 are left out of the list
            if(!(ids[j][2].indexOf("00D023") == 4 ) )
            {
              // Scans backward so the matched element can be removed by index and the scan stopped
              // at once.
              for(int k = wwns.size() -1 ; k >= 0 ; k--)
              {
                wwnObject temp = (wwnObject)wwns.get(k);
              
                if(temp.getHostId().equals(ids[j][2]))
                {
	                alias = temp.getAliasName();
	                wwns.remove(k);
	                break;
                }
              }
              // Example: if channels 0 and 1 both report ID X, the first adds "X (alias)" or "X"
              // and the second is skipped.
              if(!checkIDExist(ids[j][2]))
              {
                getExistID().add(ids[j][2]);
                if(alias == null)
                  getJComboBoxHostId().addItem(ids[j][2]);
                else
	              getJComboBoxHostId().addItem(ids[j][2] + " ("+alias +")");
              }
            }
          }
          // Runs once, after the last channel's identifiers, so the WWNs still left are those no
          // selected channel reported.
          if(i == channels.length - 1)
          {
            for(int j = 0 ; j < wwns.size() ; j++)
            {
	            getJComboBoxHostId().addItem(wwns.get(j).getHostId() + " ("+wwns.get(j).getAliasName() +")");
            }
                     
            for ( int x = 0 ; x < apWwns.size() ; x++ )
            {
              // Same rule as the iSCSI branch: groups are read only when the first group string is
              // non-empty.
              if ( apWwns.get(x).getGroups()[0].length() > 0 )
              {
                for ( int y = 0 ; y < apWwns.get(x).getGroups().length ; y++ )
                {
                  hsIqn.add(apWwns.get(x).getGroups()[y]);
                }
              }
            }

            for ( String grp : hsIqn )
              getJComboBoxHostId().addItem("Group:"+grp);
          }
        }
      }
    }
  }

  /**
   * Tells whether phyCh is the lowest-numbered channel both of its iSCSI group and of its trunk
   * group. Returns false when no host channel with that number has a group index of 0 or more.
   * Example: with channels 2 and 3 in group index 0, channel 2 yields true and channel 3 false.
   */
  private boolean isChlMcsGrpMaster(int phyCh)
  {

    Channel aChan = null;
    Channel[] chlTmp = device.getHostChannel();
    // Takes the first host channel with this physical number that belongs to a group.
    for ( int i = 0  ; i < chlTmp.length ; i++ )
    {
      if ( chlTmp[i].getPhysicalChannelNumber() == phyCh )
      {
        if ( chlTmp[i].getIscsiGroupIdx() >= 0 )
        {
          aChan = chlTmp[i];
          break;
        }
      }
    } 

    if ( aChan != null )
    {
      // Any trunk member with a lower physical number makes this channel a non-master.
      ArrayList<Channel> chlTrunkTmp = device.getTrunkGroupByChNum(aChan.getPhysicalChannelNumber());

      if ( chlTrunkTmp != null )
      {
        for ( int i = 0  ; i < chlTrunkTmp.size() ; i++ )
        {
          if ( chlTrunkTmp.get(i).getPhysicalChannelNumber() < aChan.getPhysicalChannelNumber() )
          {
            return false;
           }
        }
      }
    }

    if ( aChan != null )
    {
      // Then compared against every host channel sharing the same group index.
      for ( int i = 0  ; i < chlTmp.length ; i++ )
      {
        if ( chlTmp[i].getIscsiGroupIdx() == aChan.getIscsiGroupIdx() ) 
        {
          if ( chlTmp[i].getPhysicalChannelNumber() < phyCh )
          {
            return false;
          }
        }
      }  
      return true;
     }
    else
    { 
      return false;
    }
  }

  /**
   * Rebuilds four box sets, adding one box to each set per usable host channel and recording each
   * box's Channel. A channel is usable when it passes the type filter and has at least one SCSI ID
   * in pscsiid or sscsiid. Ends by applying the group-master and manual-enable rules.
   */
  protected void setHostChannelCheckBox()
  {
    HashMap<Integer,Channel> map = new HashMap<Integer,Channel>();
    Channel[] chls = device.getHostChannel();
    // Type filter: ISCSI keeps only Network channels, FIBRE keeps only FIBER channels, and any
    // other type keeps all. Entries are keyed by physical number, so a later channel with the same
    // number replaces an earlier one.
    for(int i = 0 ; i < chls.length ; i++)
    {
      if((chls[i].getChannelType() == Channel.Network) || type != ISCSI)
        if((chls[i].getChannelType() == Channel.FIBER) || type != FIBRE)
          map.put(chls[i].getPhysicalChannelNumber(), chls[i] );
    }

    // Old boxes are dropped from the lists and group boxes first, so repeated initValue calls do
    // not stack boxes.
    getJCheckBoxChannel().clear();
    getJCheckBoxChannelRed().clear();

    getGroupBoxChannelSet().removeAll();
    getGroupBoxChannelSetRed().removeAll();

    getJRadioButtonChannel().clear();
    getJRadioButtonChannelRed().clear();
    getGroupBoxChannelSetRadio().removeAll();
    getGroupBoxChannelSetRadioRed().removeAll();

    getHashCheckBoxToChannel().clear();
    getHashSlotAChannelToSCSIIDList().clear();
    getHashSlotBChannelToSCSIIDList().clear();
    getHashChannelToLunList().clear();
    
    minCHNum=1024;
    maxCHNum=-1;
    int index=0;
    // size counts map entries still to be reached and is decremented for kept and skipped channels
    // alike.
    int size = map.size();
    // Walks physical numbers upward from 0 until every filtered channel has been visited. Boxes
    // are therefore added in ascending channel order.
    while(size > 0)
    {
      Channel temp = (Channel)map.get(new Integer(index));
      if(temp == null)
      {
        index ++;
        continue ;
      }
        // Channels with no SCSI IDs in either slot get no boxes.
        if(temp.pscsiid.isEmpty() && temp.sscsiid.isEmpty() )
        {
          index ++;
          size --; 
          continue;
        }
        {
          size --;
          index ++;
          if(minCHNum > temp.getPhysicalChannelNumber()) 
            minCHNum = temp.getPhysicalChannelNumber();
          if(maxCHNum < temp.getPhysicalChannelNumber()) 
            maxCHNum = temp.getPhysicalChannelNumber();

          JCheckBox jcb = new JCheckBox();
          jcb.setBackground(GalveFenInit.contentBackgroundColor);
          jcb.setText("Channel " + temp.getPhysicalChannelNumber());
          // Only the slot A and slot B check boxes get the listener that rebuilds the host ID
          // list; the other two sets do not.
          jcb.addActionListener(getMapOptionListener());
          getJCheckBoxChannel().add(jcb);
          getGroupBoxChannelSet().add(jcb);
          getGroupBoxChannelSet().setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotALun"));
          getHashCheckBoxToChannel().put(jcb, temp);
          // For example, a channel whose maxSupportLun is 8 gets LUNs 0 to 7.
          getHashChannelToLunList().put(temp,getLunListForChannel(temp));

          jcb = new JCheckBox();
          jcb.setBackground(GalveFenInit.contentBackgroundColor);
          jcb.setText("Channel " + temp.getPhysicalChannelNumber());
          jcb.addActionListener(getMapOptionListener());
          getJCheckBoxChannelRed().add(jcb);
          getGroupBoxChannelSetRed().add(jcb);
          getGroupBoxChannelSetRed().setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotBLun"));
          getHashCheckBoxToChannelRed().put(jcb, temp);
          getHashChannelToLunListRed().put(temp,getLunListForChannel(temp));

          jcb = new JCheckBox();
          jcb.setBackground(GalveFenInit.contentBackgroundColor);
          jcb.setText("Channel " + temp.getPhysicalChannelNumber());
          getJRadioButtonChannel().add(jcb);
          getGroupBoxChannelSetRadio().add(jcb);
          getGroupBoxChannelSetRadio().setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotALun"));
          getHashRadioButtonToChannel().put(jcb, temp);

          jcb = new JCheckBox();
          jcb.setBackground(GalveFenInit.contentBackgroundColor);
          jcb.setText("Channel " + temp.getPhysicalChannelNumber());
          getJRadioButtonChannelRed().add(jcb);
          getGroupBoxChannelSetRadioRed().add(jcb);
          getGroupBoxChannelSetRadioRed().setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotBLun"));
          getHashRadioButtonToChannelRed().put(jcb, temp);
        }
    }
    // New boxes start unchecked. This call disables non-master group channels and applies
    // manualSettingEnable to the rest.
    setEnableAllChannel(manualSettingEnable);
  }


  /**
   * Returns the channel's pscsiid SCSI ID numbers sorted ascending, e.g. IDs 5, 1, 3 give [1, 3,
   * 5].
   */
  ArrayList<Integer> getScsiIdListForSlotA(Channel channel)
  {
    ArrayList<Integer> ll = new ArrayList<Integer>();
    SCSIID[] scsiids = new SCSIID[channel.pscsiid.size()];
    SCSIID[] scsiids2 = new SCSIID[channel.sscsiid.size()];
    channel.pscsiid.values().toArray(scsiids);
    channel.sscsiid.values().toArray(scsiids2);
    int[] ary = new int[scsiids.length];
    for(int i = 0 ; i < scsiids.length ; i++)
      ary[i] = scsiids[i].scsiid;
    Arrays.sort(ary);
    for(int i = 0 ; i < ary.length ; i++)
      ll.add(ary[i]);
    return ll;
  }

  /**
   * Same as the slot A version, but built from sscsiid.
   */
  ArrayList<Integer> getScsiIdListForSlotB(Channel channel)
  {
    ArrayList<Integer> ll = new ArrayList<Integer>();
    SCSIID[] scsiids = new SCSIID[channel.pscsiid.size()];
    SCSIID[] scsiids2 = new SCSIID[channel.sscsiid.size()];
    channel.pscsiid.values().toArray(scsiids);
    channel.sscsiid.values().toArray(scsiids2);
    int[] ary = new int[scsiids2.length];
    for(int i = 0 ; i < scsiids2.length ; i++)
      ary[i] = scsiids2[i].scsiid;
    Arrays.sort(ary);
    for(int i = 0 ; i < ary.length ; i++)
      ll.add(ary[i]);
    return ll;
  }
  /**
   * Every LUN from 0 to maxSupportLun-1. A maximum of 0 or less yields an empty list.
   */
  ArrayList<Integer> getLunListForChannel(Channel channel)
  {
    int min = 0;
    int max = 0;
    ArrayList<Integer> ll = new ArrayList<Integer>();
    int minlun = 0;
    int maxLun = channel.getMaxSupportLun() -1;
    for(int i = minlun ; i<= maxLun ; i++)
    {
      ll.add(new Integer(i));            	
    }


    return ll;
  }

  /**
   * One shared listener for all slot A and slot B check boxes.
   */
  private ChannelOptionListener getMapOptionListener()
  {
    if(channelOptionListen == null)
      channelOptionListen = new ChannelOptionListener();
    return channelOptionListen;
  }
  /**
   * Applies one rule to all four box sets. A box whose channel is in an iSCSI group (group index 0
   * or more) but is not the group master is unchecked and disabled. Every other box is enabled or
   * disabled by the argument.
   */
  private void setEnableAllChannel(boolean enabled)
  {
    // Each box's channel is looked up in the box-to-channel maps filled by setHostChannelCheckBox.

    for(Iterator<JCheckBox> iter = getJRadioButtonChannel().iterator() ; iter.hasNext() ;)
    {
      JCheckBox jc = iter.next();
      Channel temp = getHashRadioButtonToChannel().get(jc);
      // When a box in the first set has no channel, the whole method stops here and later boxes
      // and sets are left untouched.
      if(temp == null)
        return ;

      if ((( temp.getIscsiGroupIdx() >= 0 ) &&  ( !isChlMcsGrpMaster(temp.getPhysicalChannelNumber()) )) )
      {
        jc.setSelected(false);
        jc.setEnabled(false);
      }
      else
      {
        jc.setEnabled(enabled);
      }
    }  
    for(Iterator<JCheckBox> iter = getJRadioButtonChannelRed().iterator() ; iter.hasNext() ;)
    {
      JCheckBox jc = iter.next();
      Channel temp = getHashRadioButtonToChannelRed().get(jc);
      if ((( temp.getIscsiGroupIdx() >= 0 ) &&  ( !isChlMcsGrpMaster(temp.getPhysicalChannelNumber()) )) )
      {
        jc.setSelected(false);
        jc.setEnabled(false);
      }
      else
      {
        jc.setEnabled(enabled);
      }
    } 
    for(Iterator<JCheckBox> iter = getJCheckBoxChannel().iterator() ; iter.hasNext() ;)
    {
      JCheckBox jc = iter.next();
      Channel temp = getHashCheckBoxToChannel().get(jc);
      if ((( temp.getIscsiGroupIdx() >= 0 ) &&  ( !isChlMcsGrpMaster(temp.getPhysicalChannelNumber()) )) )
      {
        jc.setSelected(false);
        jc.setEnabled(false);
      }
      else
      {
        jc.setEnabled(enabled);
      }
    } 
    for(Iterator<JCheckBox> iter = getJCheckBoxChannelRed().iterator() ; iter.hasNext() ;)
    {
      JCheckBox jc = iter.next();
      Channel temp = getHashCheckBoxToChannelRed().get(jc);
      if ((( temp.getIscsiGroupIdx() >= 0 ) &&  ( !isChlMcsGrpMaster(temp.getPhysicalChannelNumber()) )) )
      {
        jc.setSelected(false);
        jc.setEnabled(false);
      }
      else
      {
        jc.setEnabled(enabled);
      }
    } 
  }
  /**
   * Lazily built, left-aligned flow container for one box set; the other three group box getters
   * follow the same pattern.
   */
  private GroupBox getGroupBoxChannelSetRadio()
  {
    if(groupBoxChannelSetRadio == null)
    {
      FlowLayout fl = new FlowLayout();
      fl.setAlignment(FlowLayout.LEFT);
      groupBoxChannelSetRadio = new GroupBox();
      groupBoxChannelSetRadio.setLayout(fl);
      groupBoxChannelSetRadio.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return groupBoxChannelSetRadio;
  }
  private GroupBox getGroupBoxChannelSetRadioRed()
  {
    if(groupBoxChannelSetRadioRed == null)
    {
      FlowLayout fl = new FlowLayout();
      fl.setAlignment(FlowLayout.LEFT);
      groupBoxChannelSetRadioRed = new GroupBox();
      groupBoxChannelSetRadioRed.setLayout(fl);
      groupBoxChannelSetRadioRed.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return groupBoxChannelSetRadioRed;
  }

  private GroupBox getGroupBoxChannelSet()
  {
    if(groupBoxChannelSet == null)
    {
      FlowLayout fl = new FlowLayout();
      fl.setAlignment(FlowLayout.LEFT);
      groupBoxChannelSet = new GroupBox();
      groupBoxChannelSet.setLayout(fl);
      groupBoxChannelSet.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return groupBoxChannelSet;
  }

  private GroupBox getGroupBoxChannelSetRed()
  {
    if(groupBoxChannelSetRed == null)
    {
      FlowLayout fl = new FlowLayout();
      fl.setAlignment(FlowLayout.LEFT);
      groupBoxChannelSetRed = new GroupBox();
      groupBoxChannelSetRed.setLayout(fl);
      groupBoxChannelSetRed.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return groupBoxChannelSetRed;
  }

  /**
   * Created on first use, and the same list is returned each time so callers can clear or iterate
   * it in place.
   */
  public ArrayList<JCheckBox> getJRadioButtonChannel()
  {
    if(jRaioButtonChannelSet == null)
      jRaioButtonChannelSet = new ArrayList<JCheckBox>();
    return jRaioButtonChannelSet;

  }
  public ArrayList<JCheckBox> getJRadioButtonChannelRed()
  {
    if(jRaioButtonChannelSetRed == null)
      jRaioButtonChannelSetRed = new ArrayList<JCheckBox>();
    return jRaioButtonChannelSetRed;

  }
  public ArrayList<JCheckBox> getJCheckBoxChannel()
  {
    if(jCheckBoxChannelSet == null)
      jCheckBoxChannelSet = new ArrayList<JCheckBox>();
    return jCheckBoxChannelSet;

  }
  public ArrayList<JCheckBox> getJCheckBoxChannelRed()
  {
    if(jCheckBoxChannelSetRed == null)
      jCheckBoxChannelSetRed = new ArrayList<JCheckBox>();
    return jCheckBoxChannelSetRed;

  }
  public HashMap<JCheckBox,Channel> getHashRadioButtonToChannel()
  {
    if(hashRadioButtonToChannel == null)
      hashRadioButtonToChannel = new HashMap<JCheckBox,Channel>();
    return hashRadioButtonToChannel;

  }
  public HashMap<JCheckBox,Channel> getHashRadioButtonToChannelRed()
  {
    if(hashRadioButtonToChannelRed == null)
      hashRadioButtonToChannelRed = new HashMap<JCheckBox,Channel>();
    return hashRadioButtonToChannelRed;

  }
  public HashMap<JCheckBox,Channel> getHashCheckBoxToChannel()
  {
    if(hashCheckBoxToChannel == null)
      hashCheckBoxToChannel = new HashMap<JCheckBox,Channel>();
    return hashCheckBoxToChannel;

  }
  public HashMap<JCheckBox,Channel> getHashCheckBoxToChannelRed()
  {
    if(hashCheckBoxToChannelRed == null)
      hashCheckBoxToChannelRed = new HashMap<JCheckBox,Channel>();
    return hashCheckBoxToChannelRed;

  }
  public HashMap<Channel,ArrayList<Integer>> getHashSlotAChannelToSCSIIDList()
  {
    if(hashSlotAChannelToSCSIIDList == null)
      hashSlotAChannelToSCSIIDList = new HashMap<Channel,ArrayList<Integer>>();
    return hashSlotAChannelToSCSIIDList;

  }
  public HashMap<Channel,ArrayList<Integer>> getHashSlotBChannelToSCSIIDList()
  {
    if(hashSlotBChannelToSCSIIDList == null)
      hashSlotBChannelToSCSIIDList = new HashMap<Channel,ArrayList<Integer>>();
    return hashSlotBChannelToSCSIIDList;

  }
  public HashMap<Channel,ArrayList<Integer>> getHashChannelToLunList()
  {
    if(hashChannelToLunList == null)
      hashChannelToLunList = new HashMap<Channel,ArrayList<Integer>>();
    return hashChannelToLunList;

  }
  public HashMap<Channel,ArrayList<Integer>> getHashChannelToLunListRed()
  {
    if(hashChannelToLunListRed == null)
      hashChannelToLunListRed = new HashMap<Channel,ArrayList<Integer>>();
    return hashChannelToLunListRed;

  }
  /**
   * Created on first use. Toggling it runs MapChangeListener, which reapplies the enable rules.
   */
  public JCheckBox getExtendedMapRadioButton()
  {
    if(extendedMap == null)
    {
      extendedMap = new JCheckBox();
      extendedMap.setBackground(GalveFenInit.contentBackgroundColor);
      extendedMap.setText(IFTParameter.getProperty("LunMapSettingExtended"));
      extendedMap.addActionListener(getMapActionListener());

    }
    return extendedMap;
  }

  MapChangeListener getMapActionListener()
  {
    if(myListener == null)
      myListener = new MapChangeListener();
    return myListener;
  }

  /**
   * Builds two columns of equal length whose entries pair up by position. The priority, host ID,
   * host ID mask, iSCSI alias, filter type and access mode labels sit beside their controls, and
   * the bootable box sits beside the two edit buttons. It also creates the labels that setText and
   * the visibility and enable rules use, so it must run before them.
   */
  protected JPanel getJPanelExtendedSetting()
  {
    if(jPanelExtendedSetting == null )
    {
      jLabelPriority      = new JLabel();
      jLabelPriority.setText(IFTParameter.getProperty("dialog_lab_Priority"));
      jLabelHostId        = new JLabel();
      jLabelHostId.setText(IFTParameter.getProperty("dialog_lab_HostId"));
      jLabelHostId.setPreferredSize(new Dimension(130, 24));
      jLabelHostIdMask    = new JLabel();
      jLabelHostIdMask.setText(IFTParameter.getProperty("dialog_lab_HostIdMask"));
      jLabelHostIdMask.setPreferredSize(new Dimension(130, 24));

      labIscsiAliasName   = new JLabel();
      labIscsiAliasName.setText(IFTParameter.getProperty("dialog_lab_AliasName"));
      jLabelFilterType    = new JLabel();
      jLabelFilterType.setText(IFTParameter.getProperty("dialog_lab_FilterType"));
      jLabelFilterType.setPreferredSize(new Dimension(130, 24));
      jLabelAccessMode    = new JLabel();
      jLabelAccessMode.setText(IFTParameter.getProperty("dialog_lab_AccessMode"));
      jLabelAccessMode.setPreferredSize(new Dimension(130, 24));
      jLabelWarning       = new JLabel();
      jCheckBoxBootable.setBackground(GalveFenInit.contentBackgroundColor);
      jCheckBoxBootable.setText(IFTParameter.getProperty("dialog_lab_bootable"));

      // The two edit buttons share one cell; setComponentVisibleStatus shows at most one of them,
      // depending on type.
      IftVerticalPanel dumPane = new IftVerticalPanel(getJButtonEditWwn() , getJButtonEditIscsi() , true , IftHorizontalPanel.LayoutMode.InterComponent);

      IftVerticalPanel iftLabel = new IftVerticalPanel(new JComponent[]{jLabelPriority , 
                                                                        jLabelHostId ,
                                                                        jLabelHostIdMask ,
                                                                        labIscsiAliasName,
                                                                        jLabelFilterType ,
                                                                        jLabelAccessMode,
                                                                        jCheckBoxBootable,  }
                                                                         , true , IftHorizontalPanel.LayoutMode.InterComponent);
      IftVerticalPanel iftFuntion = new IftVerticalPanel (new JComponent[]{getJComboBoxPriority() ,
                                                                           getJComboBoxHostId() ,
                                                                           getJTextFieldHostIdMask()  ,
                                                                           getCboxIscsiAliasName(), 
                                                                           getJComboBoxFilterType() , 
                                                                           getJComboBoxAccessMode() ,
                                                                           dumPane} , true  , IftHorizontalPanel.LayoutMode.InterComponent);
      jPanelExtendedSetting = new IftHorizontalPanel (iftLabel,iftFuntion, true , IftHorizontalPanel.LayoutMode.InterComponent);
    }
    return jPanelExtendedSetting;
  }

  /**
   * Rows 0 and 1 hold the slot A and slot B channel groups across two columns. Row 3 holds the
   * extended check box and row 4 the extended settings. Nothing is placed in row 2, so
   * GridBagLayout gives it no height.
   */
  protected void initThisPanel()
  {

    setLayout(new GridBagLayout());
    setBackground(GalveFenInit.contentBackgroundColor);
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.weightx = 0.0D;
    gridBagConstraints1.weighty = 0.0D;
    gridBagConstraints1.insets = new Insets(20, 10, 0, 10);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.gridwidth = 2;
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.weightx = 0.0D;
    gridBagConstraints2.weighty = 0.0D;
    gridBagConstraints2.insets = new Insets(10, 10, 0, 10);

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridwidth = 1;
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 3;
    gridBagConstraints3.weightx = 0.0D;
    gridBagConstraints3.weighty = 0.0D;
    gridBagConstraints3.insets = new Insets(10, 10, 0, 10);
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridwidth = 2;
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 4;
    gridBagConstraints4.weightx = 0.0D;
    gridBagConstraints4.weighty = 0.0D;
    gridBagConstraints4.insets = new Insets(10, 10, 10, 10);
    this.add(getGroupBoxChannelSet(), gridBagConstraints1);
    this.add(getGroupBoxChannelSetRed(), gridBagConstraints2);
    this.add(getExtendedMapRadioButton(), gridBagConstraints3);
    this.add(getJPanelExtendedSetting(), gridBagConstraints4);

  }

  /**
   * Editable, so the user may type an ID that is not in the list. setComponentEnableStatus clears
   * the selection when extended mapping is off.
   */
  public JComboBox getJComboBoxHostId()
  {
    if(jComboBoxHostId == null)
    {
      jComboBoxHostId = new JComboBox<String>();
      jComboBoxHostId.setPreferredSize(new Dimension(180, 24));
      jComboBoxHostId.setEditable(true);
    }
    return jComboBoxHostId;

  }

  /**
   * Defaults to sixteen F digits, the same text setComponentEnableStatus restores.
   */
  public JTextField getJTextFieldHostIdMask()
  {
    if(jTextFieldHostIdMask == null)
    {
      jTextFieldHostIdMask = new JTextField();
      jTextFieldHostIdMask.setText("FFFFFFFFFFFFFFFF");
      jTextFieldHostIdMask.setPreferredSize(new Dimension(180, 24));
    }
    return jTextFieldHostIdMask;
  }

  public JComboBox getJComboBoxFilterType()
  {
    if(jComboBoxFilterType == null)
    {
      jComboBoxFilterType = new JComboBox<String>();
      jComboBoxFilterType.addItem("Include");
      jComboBoxFilterType.addItem("Exclude");
      jComboBoxFilterType.setPreferredSize(new Dimension(180, 24));
    }
    return jComboBoxFilterType;

  }
  /**
   * Index 1, "Read and Write", is both the default and the value restored when extended mapping is
   * off.
   */
  public JComboBox getJComboBoxAccessMode()
  {
    if(jComboBoxAccessMode == null)
    {
      jComboBoxAccessMode = new JComboBox<String>();
      jComboBoxAccessMode.addItem("Read Only");
      jComboBoxAccessMode.addItem("Read and Write");
      jComboBoxAccessMode.setSelectedIndex(1);
      jComboBoxAccessMode.setPreferredSize(new Dimension(180, 24));
    }
    return jComboBoxAccessMode;
  }
  /**
   * Filled by setHostIdList with alias names followed by "Group:" entries.
   */
  public JComboBox getCboxIscsiAliasName()
  {
    if(cboxIscsiAName == null)
    {
      cboxIscsiAName = new JComboBox<String>();
      cboxIscsiAName.setPreferredSize(new Dimension(200, 22));
    }
    return cboxIscsiAName;
  }


  /**
   * Returns hex IDs of the IQNs matching the selected alias combo entry. A "Group:name" entry
   * matches IQNs whose name ends in "/name". Any other entry matches names equal to the text, or
   * starting with the text followed by "/". Example: "Group:db" matches name "a/db", and "a"
   * matches "a" and "a/db". The text is used as a regular expression. Empty when nothing is
   * selected or setHostIdList has not run.
   */
  public ArrayList<String> getIscsiHexIdString()
  {
    ArrayList<String> hexIdStringLt = new ArrayList<String>();
    // The IQN list is read fresh; iscsiHexIdString only decides the early return below.
    ArrayList<IscsiIQN> iqns = device.dataManager.getEIObjects(30);
    Object o =  null;

    int index = getCboxIscsiAliasName().getSelectedIndex();
    if ( iscsiHexIdString == null || index < 0 )
    {
      return hexIdStringLt;
    }
    else
    {
      if ( getCboxIscsiAliasName().getSelectedItem().toString().startsWith("Group") )
      {
        String [] grpFullName = new String[2];
        // After splitting on ':', element 1 is the group name.
        grpFullName = getCboxIscsiAliasName().getSelectedItem().toString().split(":");

        for ( int i = 0 ; i < iqns.size() ; i++ )
        {
          IscsiIQN iqn = iqns.get(i);
          if ( iqn.getName().matches(".*/" + grpFullName[1]) )
          {
            hexIdStringLt.add(iqn.getHexIdString());
          }
        }
      }
      else
      {
        for ( int i = 0 ; i < iqns.size() ; i++ )
        {
          IscsiIQN iqn = iqns.get(i);
          if ( iqn.getName().matches(getCboxIscsiAliasName().getSelectedItem().toString() + "/.*") ||
               iqn.getName().matches(getCboxIscsiAliasName().getSelectedItem().toString()) 
             )
          {
            hexIdStringLt.add(iqn.getHexIdString());
          }
        }
      }
    }
    return hexIdStringLt;
  }

  /**
   * Order is High, Low, Normal, so index 2 is Normal: the default and the value restored when
   * extended mapping is off.
   */
  public JComboBox getJComboBoxPriority()
  {
    if(jComboBoxPriority == null)
    {
      jComboBoxPriority = new JComboBox<String>();
      jComboBoxPriority.addItem("High");
      jComboBoxPriority.addItem("Low");
      jComboBoxPriority.addItem("Normal");
      jComboBoxPriority.setSelectedIndex(2);
      jComboBoxPriority.setPreferredSize(new Dimension(200, 22));
    }
    return jComboBoxPriority;
  }


  /**
   * On click, fetches the WWN edit dialog from parent with this panel's owner, initializes it with
   * the current device and parent's WWN table model, then shows it.
   */
  protected IftButton getJButtonEditWwn()
  {
    if(jButtonEditWwn == null)
    {
      final JDialog owner = panelOwner;
      jButtonEditWwn = new IftButton();
      jButtonEditWwn.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((EditWwnDialog)parent.getEditWwnDialog(owner)).initialize(device ,parent.getDefaultTableModelWwn());
          parent.getEditWwnDialog(owner).setVisible(true);
        }
      });
      // Text is set after setAction because setAction reconfigures the button's text from the
      // action, and this action has no name.
      jButtonEditWwn.setText(IFTParameter.getProperty("dialog_button_editWWN"));
      jButtonEditWwn.setPreferredSize(new Dimension(160, 24));

    }
    return jButtonEditWwn;
  }

  /**
   * Same pattern as the WWN button, using parent's iSCSI initiator dialog and IQN table model.
   */
  protected IftButton getJButtonEditIscsi()
  {
    if(jButtonEditIscsi == null)
    {
      final JDialog owner = panelOwner;
      jButtonEditIscsi = new IftButton();
      jButtonEditIscsi.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((EditIscsiInitiatorDialog)parent.getEditIqnDialog(owner)).initialize(device ,parent.getDefaultTableModelIqn());
          ((EditIscsiInitiatorDialog)parent.getEditIqnDialog(owner)).setVisible(true);
        }
      });  
      jButtonEditIscsi.setText(IFTParameter.getProperty("dialog_button_editiSCSI"));
      jButtonEditIscsi.setPreferredSize(new Dimension(160, 24));
    }
    return jButtonEditIscsi;
  }

  public boolean isBootable()
  {
    return jCheckBoxBootable.isSelected();
  }
  /**
   * True only when the device supports filters, manual setting is enabled and the extended box is
   * checked. All three are re-read on each call.
   */
  public boolean isExtendedLunEnable()
  {
    return device.supportFilter() && manualSettingEnable &&  getExtendedMapRadioButton().isSelected();
  }

  /**
   * Nothing filter-related appears unless supportFilter() is true. Filter type, access mode, host
   * ID mask and the warning label are for devices without isSupportNewFilter; bootable is only for
   * those with it. Type FIBRE shows the host ID controls and WWN button, and any other type shows
   * the iSCSI alias controls.
   */
  public void setComponentVisibleStatus()
  {
    getExtendedMapRadioButton().setVisible(device.supportFilter());
    getJPanelExtendedSetting().setVisible(device.supportFilter());
    // Priority is shown only when the "supportIOPriority" setting equals "true".
    if (IFTParameter.getSets("supportIOPriority").equals("true")) {
      jLabelPriority.setVisible(device.supportFilter());
      getJComboBoxPriority().setVisible(device.supportFilter());
    } else {
      jLabelPriority.setVisible(false);
      getJComboBoxPriority().setVisible(false);
     }

    jLabelFilterType.setVisible(device.supportFilter() && !device.isSupportNewFilter);
    getJComboBoxFilterType().setVisible(device.supportFilter() && !device.isSupportNewFilter);
    jLabelAccessMode.setVisible(device.supportFilter() && !device.isSupportNewFilter);
    getJComboBoxAccessMode().setVisible(device.supportFilter() && !device.isSupportNewFilter);
    // Snapshot targets show access mode even on devices with the new filter.
    if ( targetType == TYPE_LUN_MAP_Snapshot )  {
      jLabelAccessMode.setVisible(true);
      getJComboBoxAccessMode().setVisible(true);
    }
    jLabelWarning.setVisible(device.supportFilter() && !device.isSupportNewFilter);
    if(type == FIBRE)
    {
      jLabelHostId.setVisible(device.supportFilter());
      getJComboBoxHostId().setVisible(device.supportFilter());
      jLabelHostIdMask.setVisible(device.supportFilter() && !device.isSupportNewFilter);
      getJTextFieldHostIdMask().setVisible(device.supportFilter() && !device.isSupportNewFilter );
      getJButtonEditWwn().setVisible(device.supportFilter() );

      labIscsiAliasName.setVisible(false);
      getCboxIscsiAliasName().setVisible(false);
      getJButtonEditIscsi().setVisible(false);
    }
    else
    {
      labIscsiAliasName.setVisible(device.supportFilter());
      getCboxIscsiAliasName().setVisible(device.supportFilter());
      getJButtonEditIscsi().setVisible(device.supportFilter());
      jLabelHostId.setVisible(false);
      getJComboBoxHostId().setVisible(false);
      jLabelHostIdMask.setVisible(false);
      getJTextFieldHostIdMask().setVisible(false);
      getJButtonEditWwn().setVisible(false);
    }
    jCheckBoxBootable.setVisible(device.supportFilter()&& device.isSupportNewFilter);

  }


  /**
   * Enables controls from manualSettingEnable and isExtendedLunEnable. When extended mapping is
   * off, it resets priority to Normal and access mode to Read and Write, and clears the host ID or
   * alias selection so stale values are not read back.
   */
  protected void setComponentEnableStatus()
  {
    // Channel boxes follow manualSettingEnable alone, except that non-master group channels stay
    // disabled.
    setEnableAllChannel(manualSettingEnable);
    getExtendedMapRadioButton().setEnabled(manualSettingEnable);
    if(isExtendedLunEnable() == false)
      getJComboBoxPriority().setSelectedIndex(2);
    if (IFTParameter.getSets("supportIOPriority").equals("true")) {
      jLabelPriority.setEnabled(isExtendedLunEnable());
      getJComboBoxPriority().setEnabled(isExtendedLunEnable());
    } else {
      jLabelPriority.setEnabled(false);
      getJComboBoxPriority().setEnabled(false);
    }
    jLabelFilterType.setEnabled(isExtendedLunEnable() && !device.isSupportNewFilter);
    getJComboBoxFilterType().setEnabled(isExtendedLunEnable() && !device.isSupportNewFilter);
    jLabelAccessMode.setEnabled(isExtendedLunEnable() && !device.isSupportNewFilter);
    getJComboBoxAccessMode().setEnabled(isExtendedLunEnable() && !device.isSupportNewFilter);
    // These two lines override the previous pair: access mode ends up enabled only for a snapshot
    // target with extended mapping on.
    jLabelAccessMode.setEnabled(( targetType == TYPE_LUN_MAP_Snapshot ) && isExtendedLunEnable());
    getJComboBoxAccessMode().setEnabled(( targetType == TYPE_LUN_MAP_Snapshot ) && isExtendedLunEnable());
    if(isExtendedLunEnable() == false)
      getJComboBoxAccessMode().setSelectedIndex(1);
    if(type == FIBRE)
    {
      jLabelHostId.setEnabled(isExtendedLunEnable());
      getJComboBoxHostId().setEnabled(isExtendedLunEnable());

      jLabelHostIdMask.setEnabled(isExtendedLunEnable() && !device.isSupportNewFilter);
      // The mask field follows extended mapping, and is reset to sixteen F digits only when
      // extended mapping is off.
      getJTextFieldHostIdMask().setEnabled(isExtendedLunEnable() && !device.isSupportNewFilter);
      if(isExtendedLunEnable() == false)
      {
        getJComboBoxHostId().setSelectedItem(null);
        getJTextFieldHostIdMask().setText("FFFFFFFFFFFFFFFF");
      }
      getJButtonEditWwn().setEnabled(isExtendedLunEnable());

      labIscsiAliasName.setEnabled(false);
      // For FIBRE, the iSCSI combo and button are hidden here as well as in
      // setComponentVisibleStatus.
      getCboxIscsiAliasName().setVisible(false);
      getCboxIscsiAliasName().setEnabled(false);
      getJButtonEditIscsi().setVisible(false);
      getJButtonEditIscsi().setEnabled(false);
    }
    else
    {
      labIscsiAliasName.setEnabled(isExtendedLunEnable());
      getCboxIscsiAliasName().setEnabled(isExtendedLunEnable());
      if(isExtendedLunEnable() == false)
        getCboxIscsiAliasName().setSelectedItem(null);
      getJButtonEditIscsi().setEnabled(isExtendedLunEnable());
      jLabelHostId.setEnabled(false);
      getJComboBoxHostId().setEnabled(false);
      jLabelHostIdMask.setEnabled(false);
      getJTextFieldHostIdMask().setEnabled(false);
      getJButtonEditWwn().setEnabled(false);

    }
    // Bootable needs both new-filter support and extended mapping.
    jCheckBoxBootable.setEnabled(device.isSupportNewFilter && isExtendedLunEnable());

  }

  /**
   * Returns checked slot A channels followed by checked slot B channels, each in ascending
   * physical order. A channel checked in both slots appears twice. With manualSettingEnable false,
   * the array is always empty.
   */
  public Object [] getToMapChannels()
  {
    ArrayList<Channel> l = new ArrayList<Channel>();
    for(Iterator<JCheckBox> iter = getJCheckBoxChannel().iterator() ; iter.hasNext() ;)
    {
      JCheckBox jc = iter.next();
      Channel temp = (Channel)getHashCheckBoxToChannel().get(jc);
      if(manualSettingEnable)
      {
        if(jc.isSelected())
        {
          l.add(temp);
        }
      }
    }  
    for(Iterator<JCheckBox> iter = getJCheckBoxChannelRed().iterator() ; iter.hasNext() ;)
    {
      JCheckBox jc = iter.next();
      Channel temp = (Channel)getHashCheckBoxToChannelRed().get(jc);
      if(manualSettingEnable)
      {
        if(jc.isSelected())
        {
          l.add(temp);
        }
      }
    }
    return l.toArray();

  }


  /**
   * Fired by the extended mapping box; does nothing until a device has been set.
   */
  class MapChangeListener implements ActionListener
  {
    public void actionPerformed(ActionEvent arg0)
    {
      if(device != null)
        setComponentEnableStatus();
    }
  };
  /**
   * On mouse release, selects the first entry of the JList that fired the event, regardless of
   * where the click landed.
   */
  class MouseListenerOnDrives extends MouseInputAdapter
  {
    JList list;
    public void mouseReleased(MouseEvent e)
    {
      list = (JList)e.getSource();
      list.setSelectedIndex(0);
    }
  }

  /**
   * Fired by the slot A and slot B check boxes. It rebuilds the host ID list from the new
   * selection, then reapplies the enable rules, which may uncheck non-master group channels.
   */
  class ChannelOptionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent arg0)
    {
      setHostIdList();
      setEnableAllChannel(manualSettingEnable);
    }
  }  



};
