/*
 * Passes the frame and the value 1 to PoolMaintenance and adds nothing else.
 */
package pelraNor.dialog.Pool;

import pelraNor.MainFrame;

public class PoolManualCreationPane extends PoolMaintenance
{

    public PoolManualCreationPane(MainFrame parent)
    {
        super(parent, 1);
    }

}
