// Stand-in for the UI library's class com.borland.jbcl.control.GroupBox: a panel framed by an
// etched border that shows a title (setLabel).
package com.borland.jbcl.control;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupBox extends JPanel {

    private static final long serialVersionUID = 1L;

    private final TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");

    public GroupBox() {
        super();
        setBorder(border);
    }

    public void setLabel(String label) {
        border.setTitle(label == null ? "" : label);
        revalidate();
        repaint();
    }
}
