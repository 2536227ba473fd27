/*
 * Sizes a buffer for a model file as four times its length rounded up to a multiple of four (10
 * bytes gives 48), otherwise 409600.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class BufferSizeCalculator {
	public static final int getBufferSize(String fileName) {
		int bufferSize = 100 * 1024 * 4;

		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);

			if (file.exists()) {
				long fileLength = file.length();
				bufferSize = ((((int) fileLength) + 3) & (~3)) * 4;
			}
		}

		return bufferSize;
	}
}
