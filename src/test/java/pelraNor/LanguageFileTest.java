/*
 * Loads the parameters and the default language, then checks that one label key from each main
 * screen resolves. A key whose text is "not-defined" counts as missing.
 */
package pelraNor;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * Loads the shipped settings and English string file the way MainFrame does (initParameters, then
 * setDefaultLanguage) and checks that a label of each screen resolves.
 */
public class LanguageFileTest {

    @Test
    public void labelOfEachScreenIsDefined() {
        IFTParameter.initParameters();
        IFTParameter.setDefaultLanguage();

        String[] keys = {
            "mainFrame_menuItem_system",            // main menu
            "poolPane_toolbar_Create",              // pool
            "virtualVolumePane_menuItem_Create",    // virtual volume
            "snapshotPane_menuItem_TakeSnapshot",   // snapshot
            "volMirrorPane_toolbar_CreateVM",       // volume copy/mirror
            "schedulesPane_menuItem_CreateSchedule" // schedules
        };
        for (String key : keys) {
            // The key is the failure message, so a failing run names the label that did not
            // resolve.
            assertNotEquals(key, "not-defined", IFTParameter.getProperty(key));
        }
    }
}
