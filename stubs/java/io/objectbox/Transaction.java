// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: hands out the generated cursors of a BoxStore; their writes reach the store at once.
package io.objectbox;

public class Transaction {
    private final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    public <T> Cursor<T> createCursor(Class<T> entityClass) {
        return store.createCursor(this, entityClass);
    }
}
