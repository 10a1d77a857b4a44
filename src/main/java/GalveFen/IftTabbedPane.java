/*
 * A JTabbedPane that installs IftTabbedPaneUI in its constructor, with factories for top or bottom
 * tabs; IftTabbedPanel's casts of getUI() to IftTabbedPaneUI depend on this.
 */
package GalveFen;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class IftTabbedPane extends JTabbedPane {

	public IftTabbedPane(){
		setUI(new IftTabbedPaneUI());
	}

	public static IftTabbedPane createTopTabPane(){
		IftTabbedPane tabbedPane = new IftTabbedPane();
		tabbedPane.setTabPlacement(SwingConstants.TOP);
		return tabbedPane;
	}

	public static IftTabbedPane createBottomTabPane(){
		IftTabbedPane tabbedPane = new IftTabbedPane();
		tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
		return tabbedPane;
	}

}
