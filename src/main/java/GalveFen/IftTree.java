/*
 * A JTree that draws its nodes with IftTreeCellRenderer.
 */
package GalveFen;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class IftTree extends JTree {
	public IftTree(TreeNode rootNode) {
		super(rootNode);
		setCellRenderer(new IftTreeCellRenderer());
	}
}
