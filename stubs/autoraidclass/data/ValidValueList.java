// Stand-in for the RAID controller library's autoraidclass.data.ValidValueList: the valid values of one
// controller setting with the index of its default (Device.getLogicalDriveStripeValueList()).
package autoraidclass.data;

public class ValidValueList {
	private final int[] values;
	private final int defaultIndex;

	public ValidValueList(int[] values, int defaultIndex) {
		this.values = values;
		this.defaultIndex = defaultIndex;
	}
	public int getDefaultIndex() {
		return defaultIndex;
	}
	public int[] getValues() {
		return values;
	}
}
