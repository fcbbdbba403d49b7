/*
 * Accepts file names ending in one of five audio or container extensions, written either all
 * lower-case or all upper-case; the directory argument is ignored.
 */
package com.almero.app.safebox.view.voicerec.component;

import java.io.File;
import java.io.FilenameFilter;

public class FileNameFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		if(filename.endsWith(".amr"))
			return true;
		if(filename.endsWith(".qcp"))
			return true;
		if(filename.endsWith(".m4a"))
			return true;
		if(filename.endsWith(".aac"))
			return true;
		if(filename.endsWith(".mp4"))
			return true;

		// A mixed-case suffix such as ".Amr" matches neither group and is rejected.
		if(filename.endsWith(".AMR"))
			return true;
		if(filename.endsWith(".QCP"))
			return true;
		if(filename.endsWith(".M4A"))
			return true;
		if(filename.endsWith(".AAC"))
			return true;
		if(filename.endsWith(".MP4"))
			return true;

		return false;
	}
}
