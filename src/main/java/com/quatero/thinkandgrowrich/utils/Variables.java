package com.quatero.thinkandgrowrich.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The folder the user picked for saved files: its tree URI, the system picker that chooses it and
 * the release of its grant.
 */
public class Variables {
    /**
     * A file apart from SharedPrefsManager's, holding only the folder.
     */
    private static final String PREFS = "ThinkAndGrowRichFolder";
    private static final String FOLDER_URI = "folderUri";

    /**
     * The picked folder's tree URI, or "" when none was picked.
     */
    public static String getFolderUri(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(FOLDER_URI, "");
    }

    public static void setFolderUri(Context context, String uri) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(FOLDER_URI, uri).apply();
    }

    /**
     * Opens the system folder picker; the picked tree URI comes back to onActivityResult with
     * requestCode.
     */
    public static void openDocumentTree(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The persistable flag lets the returned folder grant be kept with
        // takePersistableUriPermission, so it outlives the process.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void releasePermissions(Context context, Uri uri) {
        // Drops both the read and the write grant; afterwards the folder no longer shows among the
        // persisted permissions.
        context.getContentResolver().releasePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
