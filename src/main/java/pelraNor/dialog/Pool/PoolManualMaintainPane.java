/*
 * Same setup as the creation pane: the frame and 1 go to PoolMaintenance unchanged.
 */
package pelraNor.dialog.Pool;

import pelraNor.MainFrame;

public class PoolManualMaintainPane extends PoolMaintenance
{

    public PoolManualMaintainPane(MainFrame parent)
    {
        super(parent, 1);
    }

}
