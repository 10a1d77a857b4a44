/*
 * Holds the settings for one unit identified by a string key: a RAID flag, disk type, JBOD index,
 * role, disabled flags, an optional child unit, SAS ids and an LdBlueprint. The master flag is not
 * stored in a field; it is the selection state of the centred radio button, which isMaster and
 * setMaster read and write.
 */
package pelraNor.utl;

import java.util.ArrayList;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class EncUnit {

	// enc role
	public static int ROLE_NONE = -1;
	public static int ROLE_MASTER = 0;
	public static int ROLE_SLAVE = 1;

	public JRadioButton mater = new JRadioButton();
	public LdBlueprint ldSetting = null;
	public boolean isChild = false;
	public EncUnit childObj = null;
	public boolean raid = false;
	public int jbodIdx = -1;
	public String key = "";
	public int dskType = -1;
	public boolean disabled = false;
	public boolean dskTypeDisabled = false;
	public boolean childDisabled = false;
	public int role = ROLE_NONE;

	public ArrayList<Long> sasIds = new ArrayList<Long>();

	public EncUnit(String key) {
		this.key = key;
		mater.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public boolean isMaster() {
		return mater.isSelected();
	}

	public void setMaster(boolean enable) {
		mater.setSelected(enable);
	}

	@Override
	public String toString() {
		return "RAID:" + raid + ", dsk type:" + dskType + ", JBOD ID:"
				+ jbodIdx + ", key:" + key;
	}
}
