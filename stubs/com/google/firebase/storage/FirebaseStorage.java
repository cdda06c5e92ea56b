/*
 * Stand-in for Firebase Storage, which no registry serves here: each object is a file in a local
 * folder, and its download URL is that file's file:// URL.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, path);
    }

    /** Maps a download URL back to its object. */
    public StorageReference getReferenceFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        String prefix = root.getAbsolutePath() + "/";
        if (path == null || !path.startsWith(prefix)) {
            throw new IllegalArgumentException("Not a storage URL: " + url);
        }
        return new StorageReference(this, path.substring(prefix.length()));
    }
}
