package pelraNor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import tool.UnicodeProperties;

import pelraNor.utl.ToolLib;

/**
 *
 * IFTParameter
 *
 */
public class IFTParameter {

    /**
     * Starts empty and later becomes the same object as setsDef.
     */
    private static Properties sets = new Properties();
    private static Properties setsDef = new Properties();
    public static UnicodeProperties lang = new UnicodeProperties();
    public static UnicodeProperties langSetting = new UnicodeProperties();
    public static UnicodeProperties confSetting = new UnicodeProperties();
    private static UnicodeProperties langDef = new UnicodeProperties();

    /**
     * getSets:
     * @param sets String
     * @return String
     */
    public static String getSets(String sets) {
        // Lookup order: confSetting, then sets, then setsDef, else "not-defined"; "#P#" becomes a
        // blank line and "#BR#" a line break.
        String properties = confSetting.getProperty(sets, IFTParameter.sets.getProperty(sets, setsDef.getProperty(sets, "not-defined")));
        properties = properties.replaceAll("#P#", "\n\n");
        properties = properties.replaceAll("#BR#", "\n");
        return properties;
    }

    /**
     * getProperty:
     * @param key String
     * @return String
     */
    public static String getProperty(String key) {
        // Falls back to langDef and then to "not-defined".
        String properties = lang.getProperty(key, langDef.getProperty(key, "not-defined"));
        properties = properties.replaceAll("#P#", "\n\n");
        properties = properties.replaceAll("#BR#", "\n");
        return properties;
    }

    /************************************************
     *                                               *
     *        Read Configuration Parameters          *
     *                                               *
     ************************************************/
    public static void initParameters() {
        // Relative to the working directory and read as UTF-16; if it cannot be read, the process
        // exits with -1.
        String confFileName = "config.ini";
        FileInputStream confIni = null;

        try {
            confIni = new FileInputStream(confFileName);
            confSetting.load(confIni, "UTF-16");
            confIni.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToolLib.log.debug("Load the deafult config.ini failed, exit program", e);
            System.exit(-1);
        }

        try {
            setsDef.load(IFTParameter.class.getResourceAsStream("virtualMgr.sets"));
            // sets and setsDef are now one object, so keys loaded from vm_customize.sets below
            // also overwrite the bundled defaults.
            IFTParameter.sets = setsDef;
            String langFileName = getSets("langIniFile");
            FileInputStream langSC = null;
            try {
                // If the language file is absent, the bundled resource of the same name is written
                // to disk and opened from there.
                langSC = new FileInputStream(langFileName);
            } catch (Exception e) {
                // copy the bundled language file to disk and open it from there
                InputStream langTempSC = MainFrame.class.getResourceAsStream(langFileName);
                try {
                    // Buffer sized by available(); read2Buffer fills it in chunks.
                    byte[] uniodeBuffer = new byte[langTempSC.available()];
                    read2Buffer(langTempSC, uniodeBuffer);
                    langTempSC.close();
                    FileOutputStream langFileWriter = new FileOutputStream(langFileName);
                    langFileWriter.write(uniodeBuffer);
                    langFileWriter.flush();
                    langFileWriter.close();
                    langSC = new FileInputStream(langFileName);

                } catch (Exception inE) {
                    inE.printStackTrace();
                    ToolLib.log.debug("Load the deafult lang.ini failed, exit program", inE);
                    System.exit(-1);
                }
            }
            try {
                langSetting.load(langSC, "UTF-16");
                langSC.close();
            } catch (IOException ioE) {
                ioE.printStackTrace();
            }
            try {
                sets.load(new FileInputStream(new File("vm_customize.sets")));
                ToolLib.log.debug("customized-set file found.");
            } catch (Exception e2) {
                sets = setsDef;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************
     *                                               *
     *        Read Customized Ini/Htm File           *
     *                                               *
     ************************************************/
    public static void loadCustomIni(UnicodeProperties customIni,
            UnicodeProperties defaultIni,
            String iniFileName,
            String defCustomIni,
            String codeType) {
        // On success, customIni comes from the file and defaultIni from the bundled resource; on
        // failure, the bundled file is copied to disk and loaded into defaultIni.
        try {
            String defaultFileName = iniFileName;
            customIni.clear();
            if (codeType != null) {
                customIni.load(new FileInputStream(iniFileName), codeType);
            } else {
                customIni.load(new FileInputStream(iniFileName));
            }
            // For "text", defaults come from the bundled defaultconfig.ini instead of a resource
            // with the same name.
            if (defCustomIni.equals("text")) {
                try {
                    defaultFileName = "defaultconfig.ini";
                } catch (NumberFormatException e) {
                    ToolLib.log.debug("Default custom file language code error!  Please check " + iniFileName);
                    System.exit(-2);
                }
            }

            defaultIni.clear();

            if (codeType != null) {
                defaultIni.load(MainFrame.class.getResourceAsStream(defaultFileName), codeType);
            } else {
                defaultIni.load(MainFrame.class.getResourceAsStream(defaultFileName));
            }

        } catch (Exception e) {
            // custom file not found
            if (defCustomIni.equals("text")) {
                ToolLib.log.debug(iniFileName + " not found, using default setting");
                // For "text", the bundled defaultconfig.ini is read and then written locally as
                // userconfig.ini.
                iniFileName = "defaultconfig.ini";
            } else {
                ToolLib.log.debug(iniFileName + " not found, using default online-help");
            }
            try {
                // read the bundled default file to temp binary array
                InputStream iniTempSC = MainFrame.class.getResourceAsStream(iniFileName);
                byte[] bTempText = new byte[iniTempSC.available()];
                iniTempSC.read(bTempText);
                iniTempSC.close();

                // write binary array to a local file
                if (defCustomIni.equals("text")) {
                    iniFileName = "userconfig.ini";
                }
                FileOutputStream iniFileWriter = new FileOutputStream(iniFileName);
                iniFileWriter.write(bTempText);
                iniFileWriter.flush();
                iniFileWriter.close();
                // read the written file into defaultIni
                FileInputStream iniInputStream = new FileInputStream(iniFileName);
                defaultIni.clear();

                if (codeType != null) {
                    defaultIni.load(iniInputStream, codeType);
                } else {
                    defaultIni.load(iniInputStream);
                }

                customIni.clear();
                // This assignment changes only the local parameter; the caller's customIni keeps
                // its cleared contents.
                customIni = defaultIni;
                if (defCustomIni.equals("text")) {
                } else {
                }
                iniInputStream.close();

            } catch (Exception ex) {
                // Any failure while restoring defaults ends the process with -1.
                ToolLib.log.debug("Default " + iniFileName + " not found!");
                System.exit(-1);
            }
        }
    } // end of loadCustomIni

    public static void setLanguage(String defaultLang, String langFileID, String langFileName) {
        // lang is replaced only when the file exists; otherwise the exception is printed and the
        // previous table stays.
        try {
            String fileName = langFileName;
            File fl = new File(fileName);
            if (!fl.exists()) {
                throw new Exception("Can not found specified language file !");
            }
            lang = new UnicodeProperties();
            lang.load(new FileInputStream(fileName), "UTF-16");
            ToolLib.log.debug("set to: " + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end of setLanguage//

    public static void setDefaultLanguage() {
        try {
            langDef.clear();
            String fileName = "";

            // build the language key and replace its last character with the index 1
            String langKey = "virtualMgr" + langSetting.getProperty("defaultLang").replaceAll("l", "L");
            String key = langKey.substring(0, langKey.length() - 1) + 1;
            String fileDefName = langSetting.getProperty(key).split("[,]")[1];
            // The file name is taken only if that file exists.
            if (!fileDefName.equals("") && new File(fileDefName).exists()) {
                fileName = fileDefName;
            }

            langDef.load(new FileInputStream(fileName));
            // lang and langDef become the same object, so a later langDef.clear() also empties
            // lang.
            lang = langDef;

        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end of setDefaultLanguage//

    /**
     * buffer must hold at least in.available() bytes; an IOException ends the process with -1.
     */
    public static void read2Buffer(InputStream in, byte[] buffer) {
        try {
            int offset = 0;
            int byteAvailable = in.available();
            int byRead;
            // Stops when the remaining count reaches zero, since a zero-length read returns 0, or
            // at end of stream.
            while ((byRead = in.read(buffer, offset, byteAvailable)) != 0 && byRead != -1) {
                offset += byRead;
                byteAvailable -= byRead;
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    ToolLib.log.debug("", e);
                }
            }
        } catch (IOException e) {
            ToolLib.log.debug("Reading InputStream error!");
            System.exit(-1);
        }
    }

    public static void main(String[] args) {
        // Prints one lookup to check the language tables.
        ToolLib.log.debug("test=" + getProperty("mainFrame_menuItem_system"));
    }
}
