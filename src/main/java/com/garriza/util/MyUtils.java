package com.garriza.util;

import com.garriza.android.AndroidUtilities;
import com.garriza.app.MyApplication;

import java.io.File;

/**
 * Paths of the app's content (all under the external files folder "local/") and small helpers.
 */
public class MyUtils {

    /**
     * The tab MainActivity opens first.
     */
    public static int viewpagerPositionForHome = 0;

    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    private static String getLocalPath() {
        return new File(MyApplication.applicationContext.getExternalFilesDir(null), "local").getPath() + "/";
    }

    /**
     * Where a book's archive is downloaded and unpacked: local/books/&lt;id&gt;/
     */
    public static String getBookDirPath(long bookId) {
        return getLocalPath() + "books/" + bookId + "/";
    }

    /**
     * A page's folder inside its unpacked book.
     */
    public static String getTagDirPath(long bookId, String trackableName) {
        return getBookDirPath(bookId) + trackableName + "/";
    }

    /**
     * A page's folder inside a book unpacked by the menu download (into the book's content/).
     */
    public static String getTagDirPathForMenu(long bookId, String trackableName) {
        return getBookDirPath(bookId) + "content/" + trackableName + "/";
    }

    /**
     * The folder that holds help/ with the help videos.
     */
    public static String getHelpVideoPath() {
        return getLocalPath();
    }

    public static String getAppContentPath() {
        return getLocalPath() + "app_content/";
    }

    /**
     * Renames the .json files unpacked beside the archive at zipPath to the md5 of their names, as
     * MainActivity.encryptVideoFile does with videos.
     */
    public static void encryptJsonFile(String zipPath) {
        File dir = new File(zipPath).getParentFile();
        if (dir != null)
            renameJsonFiles(dir);
    }

    private static void renameJsonFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                renameJsonFiles(file);
            } else if (file.getName().endsWith(".json")) {
                file.renameTo(new File(dir, AndroidUtilities.md5(file.getName())));
            }
        }
    }
}
