/*
 * Plain text model that caps total length; an insert that would exceed the maximum is dropped
 * whole, with a beep.
 */
package pelraNor.dialog.Schedule;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class FixedLengthDoc extends PlainDocument { 
	private int m_maxLength=9999; 
    
	public FixedLengthDoc(int maxLength)
	{
	    m_maxLength = maxLength;
	}


	public void insertString(int offset, String str, AttributeSet a) 		throws BadLocationException {
		// With a maximum of 4 and 3 characters present, inserting "ab" gives 5 > 4, so nothing is
		// inserted.
		if ((getLength() + str.length()) > m_maxLength)
	    {
           Toolkit.getDefaultToolkit().beep();
	    }    
	    else
	    {
    	    super.insertString(offset, str, a);
	    }
	}
}
