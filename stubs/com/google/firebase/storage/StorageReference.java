// Stand-in for Firebase Storage's StorageReference: a path to an object of a local-folder bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(storage, p);
    }

    /** A file: Uri of the object, or a failed task when the object does not exist. */
    public Task<Uri> getDownloadUrl() {
        File root = storage.folder();
        if (root == null) {
            return Tasks.forException(new IllegalStateException("No bucket folder: set " + FirebaseStorage.DIR_PROPERTY));
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
