/*
 * Builds a bordered section, optionally headed by a title band, that holds either a plain panel or
 * a table in a scroll pane, with an optional button strip at the bottom. Every construction path
 * calls initUi to create the header and border, then adds content and buttons to borderPanel, and
 * finally adds borderPanel to this panel. So initUi must run first and only once per instance. The
 * no-argument constructor builds nothing, and createSectionCatogoryPanel uses it and then runs
 * these same steps itself. The size and scroll methods act on the table's scroll pane, not on this
 * panel.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

public class IftCategoryPanel extends JPanel {
	// GUI
	JPanel borderPanel = new JPanel();
	/**
	 * Created only when a title is given and null otherwise, which setTitle and getTitle both
	 * check.
	 */
	JLabel titleLabel;
	JPanel firstPanel = new JPanel();
	JPanel secondPanel = new JPanel();
	/**
	 * Third header strip, painted with a gradient between the two configured colors; it holds the
	 * title label.
	 */
	GradientPanel thirdPanel = new GradientPanel(
			GalveFenInit.categoryThirdPanelGradientStartColor,
			GalveFenInit.categoryThirdPanelGradientEndColor);

	/**
	 * Null unless buttons were passed in.
	 */
	IftButtonPanel buttonPanel;
	/**
	 * Set only on the table path; it stays null after the panel path or the factory.
	 */
	JScrollPane tableScrollPane;

	private void initUi(String title) {
		setBackground(GalveFenInit.categoryBackgroundColor);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The header is a strut of categoryDistance1 followed by three stacked strips; the first
		// two are pinned to heights categoryDistance2 and categoryDistance3 by giving them
		// matching preferred, minimum and maximum heights.
		if (title != null) {
			firstPanel.setBackground(GalveFenInit.categoryFirstPanelColor);
			firstPanel.setPreferredSize(new Dimension(firstPanel
					.getPreferredSize().width, GalveFenInit.categoryDistance2));
			firstPanel.setMaximumSize(new Dimension(
					firstPanel.getMaximumSize().width,
					GalveFenInit.categoryDistance2));
			firstPanel.setMinimumSize(new Dimension(
					firstPanel.getMinimumSize().width,
					GalveFenInit.categoryDistance2));

			secondPanel.setBackground(GalveFenInit.categorySecondPanelColor);
			secondPanel.setPreferredSize(new Dimension(secondPanel
					.getPreferredSize().width, GalveFenInit.categoryDistance3));
			secondPanel.setMaximumSize(new Dimension(
					secondPanel.getMaximumSize().width,
					GalveFenInit.categoryDistance3));
			secondPanel.setMinimumSize(new Dimension(
					secondPanel.getMinimumSize().width,
					GalveFenInit.categoryDistance3));

			thirdPanel.setLayout(new BoxLayout(thirdPanel, BoxLayout.X_AXIS));
			// Height is capped at categoryDistance4, while the width may stretch up to 2000.
			thirdPanel
					.setMaximumSize(new Dimension(2000,
							GalveFenInit.categoryDistance4));

			add(Box.createVerticalStrut(GalveFenInit.categoryDistance1));
			add(firstPanel);
			add(secondPanel);
			add(thirdPanel);

			// add label to thirdPanel
			titleLabel = new JLabel(title);
			titleLabel.setForeground(new Color(255, 255, 255));
			titleLabel.setFont(GalveFenInit.curBoldFont);

			thirdPanel.add(Box.createHorizontalStrut(15));
			thirdPanel.add(titleLabel);
		}

		borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.Y_AXIS));
		borderPanel.setBackground(new Color(239, 239, 239));

		// Without a header, the border is drawn on all four sides; with one, the top edge is left
		// off so the border meets the header strips.
		if (title == null) {
			borderPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
					GalveFenInit.categoryBorderColor));
		} else {
			borderPanel.setBorder(BorderFactory.createMatteBorder(0, 2, 2, 2,
					GalveFenInit.categoryBorderColor));
		}
	}

	// --- constructors start ---
	public IftCategoryPanel() {
		// do nothing
	}

	public static IftCategoryPanel createSectionCatogoryPanel(String title,
			JPanel[] mPanels, JButton[] mButtons) {
		IftCategoryPanel mCatPane = new IftCategoryPanel();
		mCatPane.initUi(title);
		// mPanels must not be null; an empty array yields just the 8-pixel strut. Unlike in
		// initIftCategoryPanel, these panels keep their own background.
		int number = mPanels.length;
		mCatPane.borderPanel.add(Box.createVerticalStrut(8));
		for (int i = 0; i < number; i++) {
			mCatPane.borderPanel.add(mPanels[i]);
		}
		if (mButtons != null) {
			mCatPane.buttonPanel = new IftButtonPanel(mButtons,
					IftButtonPanel.RIGHT_TO_LEFT);
			mCatPane.borderPanel.add(mCatPane.buttonPanel);
		}
		mCatPane.add(mCatPane.borderPanel);

		return mCatPane;
	}

	// config 2
	public IftCategoryPanel(String title, JPanel pan) {
		initIftCategoryPanel(title, pan, null);
	}

	// config 2
	public IftCategoryPanel(String title, JPanel pan, ArrayList<JButton> buttons) {
		// A null list throws NullPointerException. An empty list gives an empty array, which still
		// produces a 37-pixel button strip because the array is not null.
		JButton[] mButtons = new JButton[buttons.size()];
		for (int i = 0; i < buttons.size(); i++) {
			mButtons[i] = buttons.get(i);
		}
		initIftCategoryPanel(title, pan, mButtons);
	}

	// config 2
	public IftCategoryPanel(String title, JPanel pan, JButton[] buttons) {
		initIftCategoryPanel(title, pan, buttons);
	}

	// config 2
	public void initIftCategoryPanel(String title, JPanel pan, JButton[] buttons) {
		initUi(title);

		// The content panel is recolored to the content background before it is added.
		if (pan != null) {
			pan.setBackground(GalveFenInit.contentBackgroundColor);
			// no GradientPanel for pan
			borderPanel.add(pan);
		}

		if (buttons != null) {
			buttonPanel = new IftButtonPanel(buttons,
					IftButtonPanel.RIGHT_TO_LEFT);
			borderPanel.add(buttonPanel);
		}

		add(borderPanel);
	}

	// config 1
	public IftCategoryPanel(String title, JTable table) {
		initIftCategory(title, table, null);
	}

	// config 1
	public IftCategoryPanel(String title, JTable table,
			ArrayList<JButton> buttons) {
		JButton[] mButtons = new JButton[buttons.size()];
		for (int i = 0; i < buttons.size(); i++) {
			mButtons[i] = buttons.get(i);
		}
		initIftCategory(title, table, mButtons);
	}

	// config 1
	public IftCategoryPanel(String title, JTable table, JButton[] buttons) {
		initIftCategory(title, table, buttons);
	}

	// --- constructors end ---

	// config 1
	public void initIftCategory(String title, JTable table, JButton[] buttons) {
		initUi(title);

		if (table != null) {
			// A 4-pixel gap separates the table from the header only when a header exists.
			if (title != null) {
				borderPanel.add(Box.createVerticalStrut(4));
			}
			tableScrollPane = new JScrollPane(table);
			EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);
			tableScrollPane.setBorder(emptyBorder);
			// The vertical scroll bar shows even when all the rows fit.
			tableScrollPane
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			tableScrollPane.getViewport().setBackground(
					GalveFenInit.contentBackgroundColor);
			borderPanel.add(tableScrollPane);
		}

		if (buttons != null) {
			buttonPanel = new IftButtonPanel(buttons,
					IftButtonPanel.RIGHT_TO_LEFT);
			borderPanel.add(buttonPanel);
		}

		add(borderPanel);
	}

	public void setButtonPanVisible(boolean Visible) {
		if (buttonPanel != null)
			buttonPanel.setVisible(Visible);
	}
	
	/**
	 * Swaps the table shown in the existing scroll pane; on the panel path there is no scroll pane
	 * and the call does nothing.
	 */
	public void refreshTable(JTable table) {
		if (tableScrollPane != null) {
			tableScrollPane.getViewport().removeAll();
			tableScrollPane.setViewportView(table);
			tableScrollPane.revalidate();
			tableScrollPane.repaint();
		}
	}

	public void setTitle(String intitle) {
		// A null title is ignored, and so is any title on a panel built without one, since there
		// is no label to update.
		if (intitle != null && titleLabel != null) {
			titleLabel.setText(intitle);
		}
	}

	public String getTitle() {
		if (titleLabel != null) {
			return titleLabel.getText();
		} else {
			return "";
		}
	}

	// sets the table scroll pane size instead of the panel size
	@Override
	public void setSize(int wid, int hei) {
		// Sets only the scroll pane's preferred and minimum size; this panel's bounds are left to
		// its parent layout, and without a table nothing changes.
		if (tableScrollPane != null) {
			tableScrollPane.setPreferredSize(new Dimension(wid, hei));
			tableScrollPane.setMinimumSize(new Dimension(wid, hei));
		}
	}

	/**
	 * Changes one dimension and keeps the other from the scroll pane's current preferred or
	 * minimum size. Example: isOnX true with value 400 and a preferred height of 200 gives a
	 * preferred size of 400x200.
	 */
	public void setSize(int value, boolean isOnX) {
		if (tableScrollPane != null) {
			if (isOnX) {
				tableScrollPane.setPreferredSize(new Dimension(value,
						(int) tableScrollPane.getPreferredSize().getHeight()));
				tableScrollPane.setMinimumSize(new Dimension(value,
						(int) tableScrollPane.getMinimumSize().getHeight()));
			} else {
				tableScrollPane
						.setPreferredSize(new Dimension((int) tableScrollPane
								.getPreferredSize().getWidth(), value));
				tableScrollPane.setMinimumSize(new Dimension((int) tableScrollPane
						.getMinimumSize().getWidth(), value));
			}
		}
	}

	/**
	 * Requires a table; without one, tableScrollPane is null and this throws NullPointerException.
	 */
	public JViewport getViewport() {
		return tableScrollPane.getViewport();
	}

	/**
	 * Same precondition as getViewport.
	 */
	public JScrollBar getVerticalScrollBar() {
		return tableScrollPane.getVerticalScrollBar();
	}
}
