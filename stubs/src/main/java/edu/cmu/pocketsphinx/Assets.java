// Stand-in for PocketSphinx for Android (edu.cmu.pocketsphinx): Assets.
// No acoustic model ships with the app: syncAssets only makes the folder.
package edu.cmu.pocketsphinx;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class Assets {

	private final File dir;

	public Assets(Context context) {
		dir = new File(context.getFilesDir(), "sync");
	}

	public File syncAssets() throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create " + dir);
		return dir;
	}
}
