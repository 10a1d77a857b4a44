/*
 * Paints a coloured header band with the title in white above a single child component, drawing
 * both into a cached offscreen image that paintComponent copies to the screen. drawRoundRect
 * rebuilds that image at the size held in width and height, which stay 405 until the first resize.
 * It runs on each resize and on each title change.
 */
package pelraNor.utl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class helps to draw a round rectangle border
 */
public class TaskGroup extends JPanel {
  GridBagLayout gridBagLayout = new GridBagLayout();
  Color color;
  String title;
  JComponent comp;
  BufferedImage bufImage;
  int width = 405;
  int height = 405;

  public TaskGroup(Color color, String title) {
    this.color = color;
    this.title = title;
    try {
      jbInit();
      initImage();
    }
    catch(Exception e) {
    }
    this.setLayout(gridBagLayout);
    this.setBackground(Color.white);

    repaint();
  }

  public TaskGroup(Color color, String title, JComponent comp) {
    this.color = color;
    this.title = title;
    this.comp = comp;
    try {
      jbInit();
      initImage();
    }
    catch(Exception e) {
    }
    this.setLayout(gridBagLayout);
    this.setBackground(Color.white);
    // The 40-pixel top inset keeps the child below the 30-pixel header band.
    this.add(comp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                          GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                          new Insets(40, 21, 15, 21), 0, 0));
    comp.setBorder(BorderFactory.createRaisedBevelBorder());
    repaint();
  }

  void jbInit() throws Exception {
    this.setBackground(Color.white);
    // Without this listener the cached image would keep its old size and no longer match the panel
    // after a resize.
    this.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }
    });
  }

  public void this_componentResized(ComponentEvent e) {
    width = this.getWidth();
    height = this.getHeight();
    initImage();
    repaint();
  }

  public void initImage() {
    drawRoundRect();
  }

  public void add(JComponent comp) {
    this.add(comp, null);
  }

  public void add(JComponent comp, Object constraints) {
    // Any earlier child is removed, so the panel holds one component. The constraints argument is
    // ignored, and the fixed constraints below are used instead.
    this.removeAll();
    this.comp = comp;
    super.add(this.comp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                new Insets(30, 8, 8, 8), 0, 0));
    repaint();
  }

  public void setTitle(String title) {
    this.title = title;
    try {
      drawRoundRect();
    }
    catch(Exception e) {
    }
    this.repaint();
  }

  private void drawRoundRect() {
    bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g = bufImage.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, width, height);
    super.paint(g);
    g.setColor(color);
    // The height expression reduces to 30, so a 405-high panel gets a 30-pixel rounded band with
    // 10-pixel corner arcs.
    g.fillRoundRect(0, 0, this.getWidth(), this.getHeight()-(this.getHeight()-30), 10, 10);
    g.setColor(Color.white);
    g.setFont(new Font("SansSerif", Font.BOLD, 17));
    g.drawString(title, 14, 22);
    g.setColor(color);
    // Filling from y 25 down squares off the band's lower rounded corners and colours the area
    // below it.
    g.fillRect(0, 25, this.getWidth(), this.getHeight());
    comp.repaint();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Only the cached image is drawn here; it is not rebuilt on each paint.
    g.drawImage(bufImage, 0, 0, null);
  }
}
