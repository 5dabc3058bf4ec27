package tbox;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the image chooser: shows folders and JPEG images (.jpg or .jpeg, any case),
 * the only image type Treasure Box handles.
 */
public class SQLfilter extends FileFilter {

	public boolean accept(File f) {
		// Folders stay visible so the user can browse to the images.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg");
	}

	public String getDescription() {
		return "JPEG Images (*.jpg, *.jpeg)";
	}
}
