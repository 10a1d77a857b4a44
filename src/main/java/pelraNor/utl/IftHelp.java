/*
 * Wraps JavaHelp: setWorkingHS builds a class loader over a content directory, finds a help set
 * for the requested locale with an English fallback, and loadHelpSet creates the HelpSet and its
 * HelpBroker. The DisplayHelp methods then wrap the loaded HelpSet in CSH action listeners, so
 * they depend on a prior load, and loadSucceeded records whether the last attempt completed.
 */
package pelraNor.utl;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Locale;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

public class IftHelp extends CSH{
	
	public static String	MAIN_WINDOW		= "javax.help.MainWindow";
	public static String	SECONDARY_WINDOW= "javax.help.SecondaryWindow";
	public static String	POPUP_WINDOW	= "javax.help.Popup";

	boolean			loadSucceeded		= false;
	String			m_lang				= "";
	URLClassLoader	m_cl				= null;
	HashMap			m_hsMap				= new HashMap();
	HashMap			m_hbMap				= new HashMap();
	
	HelpSet			m_hs				= null;
	HelpBroker		m_hb				= null;
	
	public int setWorkingHS(String sContentRoot, String sHelpSetName, String sLang, String sCtry) {
		URL			hsURL;
		int			i;
		
		// Cleared first so that a failed attempt reports failure even after an earlier success.
		loadSucceeded = false;
		try {
			URL urls[] = new URL[1];
			// URLClassLoader treats a URL ending in '/' as a directory and any other URL as a JAR,
			// hence the slash is appended when missing.
			if (sContentRoot.endsWith("/")) {
				urls[0] = new URL("file:" + sContentRoot);
			} else {
				urls[0] = new URL("file:" + sContentRoot + "/");
			}
			m_cl = new URLClassLoader(urls);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		hsURL = null;
		// The requested language and country are tried first, then plain English; if neither is
		// found, 0 is returned without loading, so callers must check isLoadSucceeded rather than
		// the return value.
		hsURL = HelpSet.findHelpSet(m_cl, sHelpSetName.trim(), new Locale(sLang, sCtry));
		if (hsURL == null) {
			hsURL = HelpSet.findHelpSet(m_cl, sHelpSetName.trim(), new Locale("en", ""));
			if (hsURL == null) {
				return 0;
			}
		}
		
		m_lang = sLang;
		
		// A negative code from loadHelpSet is passed back and loadSucceeded stays false.
		i = loadHelpSet(hsURL);
		if (i < 0) {
			return i;
		}
		
		loadSucceeded = true;
		
		return 0;
	}
	
	public boolean isLoadSucceeded() {
		return loadSucceeded;
	}

	public int loadHelpSet(URL url) {
		try {
			m_hs = new HelpSet(m_cl, url);
		} 
		catch (Exception e){
			e.printStackTrace();
			System.out.println("HelpSet " + e.getMessage());
			System.out.println("HelpSet URL " + url + " not found");
			return -1;
		}
		// The broker is created only after the HelpSet was built, so getHelpBroker returns the
		// broker matching getHelpSet.
		m_hb = m_hs.createHelpBroker();
		return 0;
	}
	
	public HelpSet getHelpSet() {
		return m_hs;
	}
	
	public HelpBroker getHelpBroker() {
		return m_hb;
	}
	
	public ActionListener DisplayHelpFromSource(String sWinType, String sResIDString) throws Exception{
		// Any window type other than the three known names falls back to MAIN_WINDOW; the same
		// rule is used by the two methods below.
		if ((sWinType.compareTo(MAIN_WINDOW) != 0) && (sWinType.compareTo(SECONDARY_WINDOW) != 0) && (sWinType.compareTo(POPUP_WINDOW) != 0)){
			return new CSH.DisplayHelpFromSource(m_hs, MAIN_WINDOW, sResIDString);
		}else{
			return new CSH.DisplayHelpFromSource(m_hs, sWinType, sResIDString);
		}
	}
	
	public ActionListener DisplayHelpFromFocus(String sWinType, String sResIDString) throws Exception{
		if ((sWinType.compareTo(MAIN_WINDOW) != 0) && (sWinType.compareTo(SECONDARY_WINDOW) != 0) && (sWinType.compareTo(POPUP_WINDOW) != 0)){
			return new CSH.DisplayHelpFromFocus(m_hs, MAIN_WINDOW, sResIDString);
		}else{
			return new CSH.DisplayHelpFromFocus(m_hs, sWinType, sResIDString);
		}
	}
	
	public ActionListener DisplayHelpAfterTracking(String sWinType, String sResIDString) throws Exception{
		if ((sWinType.compareTo(MAIN_WINDOW) != 0) && (sWinType.compareTo(SECONDARY_WINDOW) != 0) && (sWinType.compareTo(POPUP_WINDOW) != 0)){
			return new CSH.DisplayHelpAfterTracking(m_hs, MAIN_WINDOW, sResIDString);
		}else{
			return new CSH.DisplayHelpAfterTracking(m_hs, sWinType, sResIDString);
		}
	}
	
	/**
	 * Uses the given broker directly instead of the loaded help set.
	 */
	public ActionListener DisplayHelpAfterTracking(HelpBroker hb) throws Exception{
		return new CSH.DisplayHelpAfterTracking(hb);
	}

}
