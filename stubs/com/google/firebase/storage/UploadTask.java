/*
 * Stand-in for Firebase Storage's UploadTask (see FirebaseStorage): the bytes are written to the
 * object's file on the main thread, in chunks, each reported to the progress listeners.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 16 * 1024;

    UploadTask(StorageReference reference, byte[] bytes) {
        // In this stub nothing is written until the main looper runs this callback, which then
        // writes the whole file in one go; Firebase uploads on background threads.
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = reference.file();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                int sent = 0;
                do {
                    int length = Math.min(CHUNK, bytes.length - sent);
                    out.write(bytes, sent, length);
                    sent += length;
                    progress(new TaskSnapshot(reference, sent, bytes.length));
                } while (sent < bytes.length);
                source.setResult(new TaskSnapshot(reference, sent, bytes.length));
            } catch (IOException e) {
                source.setException(e);
            }
        });
    }

    public class TaskSnapshot {

        private final StorageReference storage;
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(StorageReference storage, long bytesTransferred, long totalByteCount) {
            this.storage = storage;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public StorageReference getStorage() {
            return storage;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
