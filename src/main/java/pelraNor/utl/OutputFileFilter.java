/*
 * Decides which files a Swing file chooser shows and what name it lists for the filter.
 */
package pelraNor.utl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File-chooser filter for the system-information export: shows folders and files whose name ends
 * with "." and the given extension, in any letter case.
 */
public class OutputFileFilter extends FileFilter {
	private String extension;
	private String description;

	public OutputFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f == null)
			return false;
		// Folders always pass so the user can browse into them. For example, extension "txt"
		// accepts "Report.TXT" but not "report.txt.bak".
		if (f.isDirectory())
			return true;
		return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
