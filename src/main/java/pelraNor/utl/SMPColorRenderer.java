/*
 * Table cell renderer that sets a cell's text color from the SMP path in column 0 of the same row.
 * The path is resolved to a virtual SMP through ToolLib and the main frame. Any lookup failure
 * leaves the colors set by the base renderer.
 */
package pelraNor.utl;

import GalveFen.IftTableCellRenderer;

import autoraidclass.dataService.SMP;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import pelraNor.MainFrame;

/*
 * Renders a row red when its virtual SMP lacks a source or destination SMS uid.
 */
public class SMPColorRenderer extends IftTableCellRenderer 
{
	
	MainFrame parent;
	
	public SMPColorRenderer(MainFrame parent)
	{
	    this.parent = parent;
	}
	
	public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) 
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,row, column);
	        
		String strSMP = null;
		SMP smp = null;
		try {
            strSMP = (String) table.getValueAt(row, 0);        	     
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
         
        try {
            
            // Column 0 must split on "/" into exactly three parts, as in "a/b/c". Otherwise the
            // base renderer's colors are kept.
            if(strSMP == null || strSMP.equals("") || strSMP.split("[/]").length != 3) return this;
            smp = (SMP)ToolLib.getVirtualSMP(parent,strSMP.split("[/]"));                
            if(smp == null) return this;
            // Red marks a uid of 0 on either side. Both branches of the selection check set black,
            // so selection does not change the color here.
            if(smp.getSrcSMSUid() != 0 && smp.getDstSMSUid() != 0){
                if(isSelected){
                    setForeground(Color.BLACK);
                } else {
                    setForeground(Color.BLACK);
                }
            } else {
                setForeground(Color.RED);                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return this;
    }
}
