// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: makes the generated cursor of an entity for a transaction.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities);
}
