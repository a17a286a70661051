// Stand-in for the Android support library's FileProvider (android.support.v4.content), which is only on
// Google's Maven repository: it hands out the file's own Uri for the installer intent.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return Uri.fromFile(file);
    }
}
