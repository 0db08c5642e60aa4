package host;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The device's SD card. Robolectric's ContextImpl lists only the primary volume's external files
 * directory; with a card in the slot, getExternalFilesDirs lists the card's directory
 * (&lt;card&gt;/Android/data/&lt;package&gt;/files) second, as Android does. Set through
 * AppHost.insertSdCard; registered for all tests in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class SdCard extends ShadowContextImpl {
	/** The card's root directory, null while no card is in the slot. */
	static volatile File root;

	@Implementation
	@Override
	protected File[] getExternalFilesDirs(String type) {
		File primary = getExternalFilesDir(type);
		if (root == null) {
			return new File[] { primary };
		}
		File dir = new File(root, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
		if (type != null) {
			dir = new File(dir, type);
		}
		dir.mkdirs();
		return new File[] { primary, dir };
	}
}
