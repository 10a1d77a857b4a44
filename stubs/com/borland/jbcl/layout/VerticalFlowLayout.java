// Stand-in for the UI library's class com.borland.jbcl.layout.VerticalFlowLayout: a layout that
// stacks the visible components top to bottom, vgap apart and hgap from the sides. With
// horizontal fill each one takes the full width (else its preferred width, left-aligned); with
// vertical fill the last one takes the height left over. The alignment places the stack at the
// TOP, MIDDLE or BOTTOM of the container.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class VerticalFlowLayout implements LayoutManager, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private int alignment;
    private int hgap;
    private int vgap;
    private boolean horizontalFill;
    private boolean verticalFill;

    public VerticalFlowLayout() {
        this(TOP, 5, 5, true, false);
    }

    public VerticalFlowLayout(int alignment, int hgap, int vgap, boolean hfill, boolean vfill) {
        this.alignment = alignment;
        this.hgap = hgap;
        this.vgap = vgap;
        this.horizontalFill = hfill;
        this.verticalFill = vfill;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    public void setVerticalFill(boolean fill) {
        this.verticalFill = fill;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            int width = 0;
            int height = 0;
            int count = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component c = target.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                width = Math.max(width, d.width);
                height += d.height;
                count++;
            }
            if (count > 0) {
                height += (count - 1) * vgap;
            }
            Insets in = target.getInsets();
            return new Dimension(width + in.left + in.right + 2 * hgap,
                    height + in.top + in.bottom + 2 * vgap);
        }
    }

    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int maxWidth = target.getWidth() - in.left - in.right - 2 * hgap;
            int maxHeight = target.getHeight() - in.top - in.bottom - 2 * vgap;
            int total = 0;
            int count = 0;
            Component last = null;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component c = target.getComponent(i);
                if (c.isVisible()) {
                    total += c.getPreferredSize().height;
                    count++;
                    last = c;
                }
            }
            if (count > 0) {
                total += (count - 1) * vgap;
            }
            int y = in.top + vgap;
            if (!verticalFill) {
                if (alignment == MIDDLE) {
                    y += Math.max(0, (maxHeight - total) / 2);
                } else if (alignment == BOTTOM) {
                    y += Math.max(0, maxHeight - total);
                }
            }
            int x = in.left + hgap;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component c = target.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                int w = horizontalFill ? maxWidth : Math.min(d.width, maxWidth);
                int h = d.height;
                if (verticalFill && c == last) {
                    h = Math.max(h, in.top + vgap + maxHeight - y);
                }
                c.setBounds(x, y, Math.max(w, 0), h);
                y += h + vgap;
            }
        }
    }
}
