// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: the error for a damaged database file. With no files it is never raised; the app catches it.
package io.objectbox.exception;

public class FileCorruptException extends DbException {

    public FileCorruptException(String message) {
        super(message);
    }
}
