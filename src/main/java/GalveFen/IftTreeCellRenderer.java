/*
 * Renders tree nodes with a font read from GalveFenInit on every call, and with black text whether
 * or not the node is selected.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell in the current GalveFen font, black text on the tree panel background. The selection
 * colours come from the Tree.* keys that GalveFenInit.initGalveFen installs.
 */
public class IftTreeCellRenderer extends DefaultTreeCellRenderer {

	public IftTreeCellRenderer() {
		setBackgroundNonSelectionColor(GalveFenInit.treePanelBackgroundColor);
		setTextNonSelectionColor(Color.BLACK);
		// Selected and unselected text are both black.
		setTextSelectionColor(Color.BLACK);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The font is set after the superclass call, so a change to GalveFenInit.curFont shows on
		// the next repaint without building a new renderer.
		this.setFont(GalveFenInit.curFont);
		return this;
	}
}
