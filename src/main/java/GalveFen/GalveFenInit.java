/*
 * Holds the palette, sizes and fonts shared by the GalveFen components as public static fields,
 * and copies part of them into the Swing UIManager defaults. initGalveFen switches to the system
 * look and feel. It then writes colors for tooltips, trees, progress bars, scroll panes, tables
 * and tabbed panes, and sets curFont for many component types. Swing components read these
 * defaults when their UI delegates are installed, so the call belongs before any component is
 * built. Each field is read at the moment of its put.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Shared static colors, sizes and fonts for the GalveFen components. Every field is public and
 * non-final. Reassigning one after initGalveFen has run does not change the UIManager entries it
 * already installed.
 */
public class GalveFenInit {

	/**
	 * The area color is what IftVerticalPanel uses when its background flag is false, and the
	 * content color when it is true. initGalveFen installs the area color for table headers and
	 * tabbed pane content areas, and the content color for tables and scroll panes.
	 */
	public static Color areaBackgroundColor     = new Color(199, 211, 220);
	public static Color contentBackgroundColor  = new Color(240, 240, 240);
	public static Color generalBackgroundColor  = new Color(108, 108, 108);
	/**
	 * Highlight and shadow are installed as the tabbed pane's highlight, light and shadow entries;
	 * generalBackgroundColor above becomes its darkShadow.
	 */
	public static Color borderHighlightColor    = new Color(230, 230, 230);
	public static Color borderShadowColor       = new Color(161, 161, 161);
	
	public static Color categoryBorderColor     = new Color(127, 157, 185);
	public static Color categoryBackgroundColor = new Color(229, 229, 229);
	public static Color categoryFirstPanelColor = new Color(51, 159, 190);
	public static Color categorySecondPanelColor= new Color(209, 209, 209);
	public static Color categoryThirdPanelGradientStartColor = new Color(97, 113, 127);
	public static Color categoryThirdPanelGradientEndColor   = new Color(46, 194, 224);
	public static Color selectionColor          = new Color(241, 226, 140);
	public static int categoryDistance1         = 7;
	public static int categoryDistance2         = 2;
	public static int categoryDistance3         = 1;
	public static int categoryDistance4         = 17;
	public static Color treePanelBackgroundColor= new Color(240, 240, 240);
	
	public static Color buttonNormalBorderColor     = new Color(108, 108, 108);
	public static Color buttonDisableBorderColor    = new Color(142, 142, 142);
	public static Color buttonFocusBorderColor      = new Color(48,  129, 204);
	public static Color buttonHighlightBorderColor  = new Color(230, 230, 230);
	public static Color buttonAreaBackgroundColor   = new Color(217, 226, 230);
	
	public static int buttonDefaultHeight = 21;
	public static int buttonDefaultWidth  = 100;
	/**
	 * Computed once at class load from the two fields above, so it starts as 100 by 21. Assigning
	 * buttonDefaultWidth or buttonDefaultHeight later leaves this Dimension unchanged.
	 */
	public static Dimension buttonDefaultSize = 
		new Dimension(GalveFenInit.buttonDefaultWidth, GalveFenInit.buttonDefaultHeight);
	
	public static Color tableBackgroundColor       = new Color(239, 239, 239);
	
	public static Color tabbedPaneHighlightColor    = new Color(230, 230, 230);
	public static Color tabbedPaneCategoryHighlightColor = new Color(182, 170, 208);
	public static Color tabbedPaneContentHighlightColor  = new Color(215, 215, 215);
	public static Color tabbedPaneUnselectColor    = new Color(159, 159, 159);
	
	public static Color progressBarPanelColor      = new Color(36, 86, 117);
	
	// pie chart colors
	public static Color pieColor1Start = new Color(103, 195, 247);
	public static Color pieColor1End   = new Color(69, 160, 226);

	public static Color pieColor2Start = new Color(247, 213, 73);
	public static Color pieColor2End   = new Color(230, 152, 70);
	
	public static Color pieColor3Start = new Color(68, 220, 69);
	public static Color pieColor3End   = new Color(68, 170, 69);
	
	public static Color pieColor4Start = new Color(240, 68, 68);
	public static Color pieColor4End   = new Color(161, 68, 68);
	
	public static Color pieColor5Start = new Color(211, 82, 240);
	public static Color pieColor5End   = new Color(160, 77, 178);
	
	public static Color pieColor6Start = new Color(103, 161, 247);
	public static Color pieColor6End   = new Color(83, 134, 206);
	
	public static Color pieColor7Start = new Color(240, 162, 74);
	public static Color pieColor7End   = new Color(221, 91, 78);

	public static Color pieColor8Start = new Color(176, 239, 109);
	public static Color pieColor8End   = new Color(136, 188, 75);
	
	public static Color pieColor9Start = new Color(242, 98, 193);
	public static Color pieColor9End   = new Color(170, 68, 134);
	
	public static Color pieColor10Start= new Color(247, 244, 68);
	public static Color pieColor10End  = new Color(238, 210, 75);

	/**
	 * Each plain and bold pair shares one family and the 12-point size. If a family name is not
	 * installed, the Font constructor falls back to the default logical font, so the unicode pair
	 * can silently render like the basic pair.
	 */
	public static Font basicFont       = new Font("dialog", Font.PLAIN, 12);
	public static Font unicodeFont     = new Font("Arial Unicode MS", Font.PLAIN, 12);
	public static Font basicBoldFont   = new Font("dialog", Font.BOLD, 12);
	public static Font unicodeBoldFont = new Font("Arial Unicode MS", Font.BOLD, 12);

	/**
	 * initGalveFen reads curFont at the moment it runs. To switch to unicodeFont for the Swing
	 * defaults, assign curFont before calling initGalveFen.
	 */
	public static Font curFont         = basicFont;
	/**
	 * initGalveFen never reads curBoldFont, so changing it has no effect on the installed Swing
	 * defaults.
	 */
	public static Font curBoldFont     = basicBoldFont;
	public static int fontSize         = 12;

	public static void initGalveFen() {
		// set look and feel
		try {
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// A missing or unsupported look-and-feel class only prints a stack trace. The method
			// then goes on and installs every entry below against whatever look and feel is
			// current.
			e.printStackTrace();
		}
		
		UIManager.put("Button.font", curFont);
		
		UIManager.put("ToolTip.background", new Color(229, 237, 240));
		UIManager.put("ToolTip.border", BorderFactory.createLineBorder(new Color(51, 159, 190)));
		
		// Every tree row gets a fixed height of 30 pixels. The selection background and the
		// selection border share one yellow, so a selected row shows no separate outline color.
		UIManager.put("Tree.rowHeight", new Integer(30));
		UIManager.put("Tree.selectionBackground", new Color(254, 227, 104));
		UIManager.put("Tree.selectionForeground", Color.BLACK);
		UIManager.put("Tree.selectionBorderColor", new Color(254, 227, 104));
		UIManager.put("Tree.background", treePanelBackgroundColor);
		UIManager.put("Tree.textBackground", treePanelBackgroundColor);
		UIManager.put("Tree.textForeground", Color.BLACK);
		UIManager.put("Tree.textSelectionColor", Color.BLACK);
		
		UIManager.put("ProgressBar.background", new Color(122, 122, 122));
		// Sets the pixel length of each cell when the look and feel draws the progress bar as
		// separate cells.
		UIManager.put("ProgressBar.cellLength", new Integer(15));
		
		UIManager.put("ScrollPane.background", contentBackgroundColor);

		UIManager.put("Table.font", GalveFenInit.curFont);
		UIManager.put("TableHeader.font", GalveFenInit.curFont);
		UIManager.put("TableHeader.background", GalveFenInit.areaBackgroundColor);
		UIManager.put("Table.background", GalveFenInit.contentBackgroundColor);
		
		UIManager.put("TabbedPane.contentAreaColor", GalveFenInit.areaBackgroundColor);
		UIManager.put("TabbedPane.borderHightlightColor", GalveFenInit.borderHighlightColor);
		
		UIManager.put("TabbedPane.highlight", borderHighlightColor);
		UIManager.put("TabbedPane.darkShadow", generalBackgroundColor);
		UIManager.put("TabbedPane.light", borderHighlightColor);
		UIManager.put("TabbedPane.shadow", borderShadowColor);
		
		// These font entries are written through the table returned by getDefaults rather than
		// through UIManager.put. Like the puts above, they capture curFont as it is now, so a
		// later curFont change needs another initGalveFen call.
		UIDefaults defaults = UIManager.getDefaults();
		defaults.put("Button.font", GalveFenInit.curFont);
		defaults.put("MenuItem.font", GalveFenInit.curFont);
		defaults.put("Menu.font", GalveFenInit.curFont);
		defaults.put("Label.font", GalveFenInit.curFont);
		defaults.put("TextField.font", GalveFenInit.curFont);
		defaults.put("TextArea.font", GalveFenInit.curFont);
		defaults.put("RadioButton.font", GalveFenInit.curFont);
		defaults.put("CheckBox.font", GalveFenInit.curFont);
		defaults.put("TabbedPane.font", GalveFenInit.curFont);
		defaults.put("TitledBorder.font", GalveFenInit.curFont);
		defaults.put("Spinner.font", GalveFenInit.curFont);
		defaults.put("FormattedTextField", GalveFenInit.curFont);
		defaults.put("JFormattedTextField", GalveFenInit.curFont);
		defaults.put("AbstractButton", GalveFenInit.curFont);
		defaults.put("ComboBox", GalveFenInit.curFont);
		defaults.put("JComboBox", GalveFenInit.curFont);
		defaults.put("JList", GalveFenInit.curFont);
	}

}
