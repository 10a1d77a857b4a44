/*
 * Component listener that holds a PartitionPanel but overrides no callbacks, so it ignores every
 * component event.
 */
package pelraNor.dialog.VirtualVol;

import java.awt.event.ComponentAdapter;

class PartitionPanel_pMainPanel_componentAdapter extends ComponentAdapter {
    PartitionPanel adaptee;

    PartitionPanel_pMainPanel_componentAdapter(PartitionPanel adaptee) {
      this.adaptee = adaptee;
    }
}
