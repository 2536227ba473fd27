package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the file path of the image the gallery returned (ACTION_PICK result).
 */
public class ImagePicker {

    private ImagePicker() {
    }

    /** The picked image's path, or "" when the result carries none. */
    public static String getPickedPath(Context context, Intent data) {
        String path = "";
        if (data == null || data.getData() == null) {
            return path;
        }
        Uri uri = data.getData();
        if ("content".equals(uri.getScheme())) {
            String[] columns = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(columns[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }
}
