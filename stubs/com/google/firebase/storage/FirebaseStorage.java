// Stand-in for Firebase Storage: a bucket is a local folder named by the system property firebase.storage.dir.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    /** System property naming the folder whose files are the bucket's objects. */
    public static final String DIR_PROPERTY = "firebase.storage.dir";

    public static FirebaseStorage getInstance(String bucketUrl) {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The local folder that holds this bucket's objects, or null when no folder is set. */
    File folder() {
        String dir = System.getProperty(DIR_PROPERTY);
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }
}
