// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: the error the store raises, e.g. when the model and the registered entities disagree.
package io.objectbox.exception;

public class DbException extends RuntimeException {

    public DbException(String message) {
        super(message);
    }
}
