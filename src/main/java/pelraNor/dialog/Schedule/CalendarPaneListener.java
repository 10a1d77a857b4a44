/*
 * Callback interface through which implementers are handed a single Date.
 */
package pelraNor.dialog.Schedule;

import java.util.Date;

public interface CalendarPaneListener {
	
	void notifyDate(Date date);

}
