/*
 * Base for a Binder that also takes download notifications; subclasses implement handleCommand.
 */
package unnamed;

import android.os.Binder;

public abstract class AbstractBinderStub extends Binder implements DownloadNotifyCallback {
	public abstract void handleCommand(DownloadInfo downloadInfo);
}
