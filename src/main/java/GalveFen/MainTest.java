/*
 * Demo harness that builds GalveFen widgets inside a JFrame. main installs the GalveFen look
 * through initGalveFen and prepares one black 1000 by 700 frame with FlowLayout. It then runs
 * testTopTabbedPane and testPieChart, each of which adds its widget to that frame and makes the
 * frame visible; the other test methods are not called from main. processHierarchy turns nested
 * Object arrays into the tree model that testTree displays.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class MainTest {

	public static void testPieChart(JFrame frame) {
		String[] groups = {"Others", "apple"};
		IftPieChart pieChart = new IftPieChart("Not Used", groups);
		
		JPanel panel = pieChart.createPanel("", 300, 300, 300, 300, 300, 300);
		
		// Eleven names each carry the value 2.0, so every entry holds the same share of the 22.0
		// total.
		String[] names = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k"};
		double[] values = {2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0};
		pieChart.update(names, values, true, 300, 300);
		
		frame.getContentPane().add(panel);
		frame.setVisible(true);
	}
	
	public static void testPopUpWindow() {
		IftButton[] buttons = new IftButton[1];
		buttons[0] = new IftButton("test");
		
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(200, 200));
		
		// The pop-up is built around an empty panel whose preferred size is 200 by 200, with a
		// single button.
		IftPopUpWindow window = IftPopUpWindow.createIftPopUpWindow("hello", panel, buttons);
		window.setVisible(true);
		window.pack();
	}
	
	public static void testProgressBar(JFrame frame) {	
		IftProgressBar progressBar = new IftProgressBar(0, 100);
		// A value of 25 in the range 0 to 100 fills a quarter of the bar.
		progressBar.setValue(25);
		IftProgressBarPanel progressBarPanel = new IftProgressBarPanel("hellooooooo", progressBar);
		
		frame.getContentPane().add(progressBarPanel);
		frame.setVisible(true);

	}
	
	public static void testCategorySectionPanel(JFrame frame) {
		IftSectionPanel[] sectionPanels = new IftSectionPanel[2];
		sectionPanels[0] = new IftSectionPanel("test1");
		sectionPanels[1] = new IftSectionPanel("test2");
		sectionPanels[0].setPreferredSize(new Dimension(200, 200));
		sectionPanels[1].setPreferredSize(new Dimension(200, 200));

		IftCategoryPanel section = IftCategoryPanel.createSectionCatogoryPanel("hello",
				sectionPanels, null);
		
		frame.getContentPane().add(section);		
		frame.setVisible(true);
	}
	
	public static void testTopTabbedPane(JFrame frame) {
		// Four empty tabs are added through the exposed tabbedPane field before
		// initAllPanelBackground runs. testBottomTabbedPane repeats this sequence and differs only
		// in the pane position and category flag passed to the constructor.
		IftTabbedPanel tabbedPane = 
			new IftTabbedPanel(IftTabbedPanel.TOP_PANE, IftTabbedPanel.NOT_IN_CATEGORY);
		
		JPanel child = new JPanel();
		tabbedPane.tabbedPane.add("One", child);
		
		child = new JPanel();
		tabbedPane.tabbedPane.add("Two", child);
		
		child = new JPanel();
		tabbedPane.tabbedPane.add("Three", child);
		
		child = new JPanel();
		tabbedPane.tabbedPane.add("Four", child);

		tabbedPane.initAllPanelBackground();
		tabbedPane.setPreferredSize(new Dimension(500, 300));
		
		frame.getContentPane().add(tabbedPane);
		frame.setVisible(true);
	}
	
	public static void testBottomTabbedPane(JFrame frame) {
		IftTabbedPanel tabbedPane = 
			new IftTabbedPanel(IftTabbedPanel.BOTTOM_PANE, IftTabbedPanel.IN_CATEGORY);
		
		JPanel child = new JPanel();
		tabbedPane.tabbedPane.add("One", child);
		
		child = new JPanel();
		tabbedPane.tabbedPane.add("Two", child);
		
		child = new JPanel();
		tabbedPane.tabbedPane.add("Three", child);
		
		child = new JPanel();
		tabbedPane.tabbedPane.add("Four", child);

		tabbedPane.initAllPanelBackground();
		tabbedPane.setPreferredSize(new Dimension(500, 300));
		
		frame.getContentPane().add(tabbedPane);
		frame.setVisible(true);
	}

	public static void testTree(JFrame frame) {
        // We build the data model
        DefaultMutableTreeNode root = processHierarchy(new Object[]{
					"javax.swing", "javax.swing.border",
					"<html>javax.swing.colorchooser <br> peter pan</html>", "javax.swing.event",
					"javax.swing.filechooser", new Object[]{
							"javax.swing.plaf", "javax.swing.plaf.basic", "javax.swing.plaf.metal",
							"javax.swing.plaf.multi"},
					"javax.swing.table", new Object[]{
							"javax.swing.text", new Object[]{
									"javax.swing.text.html", "javax.swing.text.html.parser"},
							"javax.swing.text.rtf"},
					"javax.swing.tree", "javax.swing.undo"});
        // Use the data model in the JTree
        IftTree tree = new IftTree(root);
        // The tree sits inside a scroll pane so that rows beyond the visible area can be scrolled
        // to.
        JScrollPane scrollPane = new JScrollPane(tree);
		frame.getContentPane().add(scrollPane);		
		frame.setVisible(true);
	}
	
	public static void testTable(JFrame frame) {
		final String[] columnNames = {"First Name Firsta",
				"Last Name",
				"Sport",
				"# of Years",
				"Vegetarian"};
		
		final Object[][] data = {
				{"Nora", "Lindqvist",
					"Snowboarding Snowboarding", new Integer(5), new Boolean(false)},
				{"Ellen", "Tarrow",
					"Rowing", new Integer(3), new Boolean(true)},
				{"Greta", "Holloway",
					"Knitting", new Integer(2), new Boolean(false)},
				{"Ruth", "Okonda",
					"Speed reading", new Integer(20), new Boolean(true)},
				{"Tomas", "Verell",
					"Pool", new Integer(10), new Boolean(false)}
		};
		
		// The table holds five rows of five columns, and the last two columns hold Integer and
		// Boolean values. The third button is disabled before the category panel is built.
		IftTable table = new IftTable(data, columnNames, true);
		IftButton[] buttons = new IftButton[3];
		buttons[0] = new IftButton("b1");
		buttons[1] = new IftButton("but222222");
		buttons[2] = new IftButton("b4");
		buttons[2].setEnabled(false);
		IftCategoryPanel categoryPanel = new IftCategoryPanel("hello", table, buttons);
		
		frame.getContentPane().add(categoryPanel);		
		frame.setVisible(true);
	}
	
	public static void main(String args[]) {
		// Must run before any component is created, so that the system look and feel and the
		// GalveFen defaults apply to everything built below.
		GalveFenInit.initGalveFen();
		
		JFrame frame = new JFrame("test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setBackground(Color.BLACK);
		// FlowLayout keeps each test widget at its preferred size and places them side by side, so
		// both demos share the frame.
		frame.getContentPane().setLayout(new FlowLayout());
		frame.setSize(new Dimension(1000, 700));
		
		testTopTabbedPane(frame);
		testPieChart(frame);
	}


	/** 
	 * Recursively create a tree of DefaultMutableTreeNode objects from a multilevel array of
	 * Object.
	 * Objects which are instances of Object[] are processed by recursive calls 
	 * to processHierarchy.
	 * All the other Objects are placed in leaf tree nodes.
	 */
	public static DefaultMutableTreeNode processHierarchy(Object[] hierarchy) {
		// The first element of each array becomes the node itself and every later element becomes
		// a child. For example, {"a", "b", {"c", "d"}} gives root a with children b and c, and c
		// holds d. An empty array throws ArrayIndexOutOfBoundsException.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(hierarchy[0]);
		DefaultMutableTreeNode child; 
		for(int i=1; i<hierarchy.length; i++) {
			Object nodeSpecifier = hierarchy[i];
			if (nodeSpecifier instanceof Object[])  // Ie node with children
				child = processHierarchy((Object[]) nodeSpecifier);
			else
				child = new DefaultMutableTreeNode(nodeSpecifier); // Ie Leaf
			node.add(child);            
		}
		return(node);
	}
}
