package com.quatero.thinkandgrowrich;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The host's part in tests: the documents provider behind the folder a user picks, one flat
 * folder on disk whose tree document is "root". It answers the documents calls DocumentFile makes
 * (query, create, open) as a plain provider, in the form Robolectric's resolver sends them.
 */
public class FolderProvider extends ContentProvider {
    static final String AUTHORITY = "com.quatero.thinkandgrowrich.test.documents";
    /**
     * Static, so every instance the resolver creates shares it; each register call replaces it,
     * and the last folder registered answers all calls.
     */
    static File folder;

    /** Registers the provider over a new empty folder and returns the folder's tree URI. */
    static Uri register(File dir) {
        folder = dir;
        folder.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        // Creating it with this ProviderInfo registers it under AUTHORITY, so the resolver routes
        // every URI with that authority to this class.
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        // The tree's own document is "root", which file() maps to the folder itself.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    private static File file(Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        // The folder is flat: any other document id is a file name directly inside it, with no
        // subfolders.
        return "root".equals(id) ? folder : new File(folder, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection. A file that is not on disk gives an empty
        // cursor, so the document reads as absent.
        MatrixCursor cursor = new MatrixCursor(projection);
        File file = file(uri);
        if (file.exists()) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(Document.COLUMN_DOCUMENT_ID, DocumentsContract.getDocumentId(uri));
            row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
            row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
            // A directory lets children be created and a file is writable; these flags are all the
            // callers are told about permissions.
            row.add(Document.COLUMN_FLAGS, file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
        }
        return cursor;
    }

    /** DocumentsContract.createDocument: a new empty file, answered with its document URI. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is never checked, so every call is handled as a create. The file always
        // lands in the folder, whatever the parent, and its document id is its display name.
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            // createNewFile leaves an existing file as it is, so a repeated name answers with the
            // same URI and the same contents.
            new File(folder, name).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, name));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Mode strings such as "r" or "w" are parsed here. A file that cannot be opened throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
