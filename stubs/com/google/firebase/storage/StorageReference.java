// Stand-in for Firebase Storage (not served here): a path under the app's files/storage folder.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** A path below this one; it may hold '/'. */
    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(s);
            }
        }
        return new StorageReference(sb.toString());
    }

    /** Copies the file's bytes to files/storage/<path>, replacing an earlier copy. */
    public UploadTask putFile(Uri uri) {
        // Unlike Firebase Storage, which uploads to a cloud bucket in the background, this stub
        // copies the bytes to a local file on the calling thread, so the returned task is already
        // finished.
        Application app = FirebaseStorage.application();
        File target = new File(app.getFilesDir(), "storage/" + path);
        if ("file".equals(uri.getScheme()) && target.equals(new File(uri.getPath()))) { // already there
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(uri)));
        }
        try {
            InputStream in = app.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(target))));
    }
}
