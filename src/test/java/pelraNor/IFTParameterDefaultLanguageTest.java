/*
 * Writes a temporary language file as UTF-16 little-endian behind a byte-order mark, points the
 * language settings at it and checks that setDefaultLanguage reads its text back, with the #BR#
 * marker turned into a line break.
 */
package pelraNor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The default language file is read without a named charset, so a UTF-16 file with a byte-order
 * mark must still give its texts.
 */
public class IFTParameterDefaultLanguageTest {

	@Test
	public void defaultLanguageFileInUtf16WithMarkIsRead() throws Exception {
		File file = File.createTempFile("lang", ".ini");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// FF FE is the UTF-16 little-endian byte-order mark; getBytes with UTF_16LE writes no mark
		// of its own, so it has to be written first.
		out.write(new byte[] { (byte) 0xFF, (byte) 0xFE });
		out.write("mainFrame_menuItem_system=Syst\u00e8me#BR#\u7cfb\u7d71\r\n".getBytes(StandardCharsets.UTF_16LE));
		out.close();

		// "lang1" becomes the key virtualMgrLang1, whose second field names the file.
		IFTParameter.langSetting.setProperty("defaultLang", "lang1");
		IFTParameter.langSetting.setProperty("virtualMgrLang1", "English," + file.getPath());
		try {
			IFTParameter.setDefaultLanguage();
			assertEquals("Syst\u00e8me\n\u7cfb\u7d71", IFTParameter.getProperty("mainFrame_menuItem_system"));
		} finally {
			// Removing the keys in finally leaves the static langSetting as other tests expect,
			// even when the assertion fails.
			IFTParameter.langSetting.remove("defaultLang");
			IFTParameter.langSetting.remove("virtualMgrLang1");
		}
	}
}
