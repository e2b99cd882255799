/*
 * File helpers: one checks whether external storage is mounted, and one reads an asset file into a
 * JSONObject.
 */
package gao.ghqlibrary.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {

    /**
     * 是否有SD卡
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads a JSON asset. An unreadable or invalid file gives an empty JSONObject.
     */
    public static JSONObject getLocalAreaJSON(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                // The whole asset is buffered in memory, read 4 KB at a time.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                // The bytes are always decoded as UTF-8.
                return new JSONObject(outputStream.toString("UTF-8"));
            } finally {
                // The stream is closed whether parsing succeeds or throws.
                inputStream.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
