/*
 * Holds the SDK's folder paths as static strings and loads every saved account as JSON from the
 * files in the user-data folder.
 */
package cc.sylerel.framework.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * Set during SDK start; the startup test expects the other three paths to be ROOT_PATH plus a
     * sub-folder.
     */
    public static String ROOT_PATH;
    public static String USER_DATA_PATH;
    public static String CONFIG_PATH;
    public static String DOWNLOAD_PATH;

    /** 已保存的账号：USER_DATA_PATH 下每个文件存一个账号的 JSON */
    public static List<JSONObject> getAllUserData(Context context) {
        List<JSONObject> users = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, so no folder yields an empty
        // list instead of an error; the order of files is not defined.
        File[] files = new File(USER_DATA_PATH).listFiles();
        if (files == null) {
            return users;
        }
        for (File file : files) {
            // A file that cannot be read or is not a JSON object is logged and skipped, so one bad
            // file does not hide the other accounts; sub-folders are passed over.
            try {
                if (file.isFile()) {
                    users.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
                }
            } catch (Exception e) {
                AKLogUtil.d("skip user file " + file + ": " + e);
            }
        }
        return users;
    }
}
