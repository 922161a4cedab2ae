/*
 * Supplies a zero PackageInfoFlags value, requesting no optional package details.
 */
package app.settings.listeners;

import android.content.pm.PackageManager;

public abstract class PackageInfoFlagsHelper {

	public static PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
		return PackageManager.PackageInfoFlags.of(0L);
	}
}
