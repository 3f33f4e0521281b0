// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: the base of the generated cursors. The cursor handle names an open cursor on one entity's
// table; the generated put() hands the property values to collect313311, which stores them as a row
// under the object's id (a new id for 0) and returns that id.
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import io.objectbox.exception.DbException;

public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, OpenCursor> openCursors = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    /** Opens a cursor on the table and returns its handle. */
    static long open(BoxStore.Table table) {
        long handle = lastHandle.incrementAndGet();
        openCursors.put(handle, new OpenCursor(table));
        return handle;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    @Override
    public void close() {
        openCursors.remove(cursor);
    }

    /**
     * Writes up to 3 strings, 1 byte array, 3 longs, 3 ints, 1 float and 1 double of the object with
     * id keyId; a value whose property id is 0 is skipped. PUT_FLAG_FIRST starts the object's row,
     * PUT_FLAG_COMPLETE stores it. Returns the object's id.
     */
    protected static long collect313311(long cursor, long keyId, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBytes, byte[] valueBytes,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat, float valueFloat, int idDouble, double valueDouble) {
        OpenCursor open = openCursors.get(cursor);
        if (open == null) {
            throw new DbException("Cursor " + cursor + " is not open");
        }
        synchronized (open) {
            if ((flags & PUT_FLAG_FIRST) != 0 || open.row == null) {
                open.id = open.table.idFor(keyId);
                open.row = new HashMap<>();
            }
            open.set(idStr1, valueStr1);
            open.set(idStr2, valueStr2);
            open.set(idStr3, valueStr3);
            open.set(idBytes, valueBytes);
            open.set(idLong1, valueLong1);
            open.set(idLong2, valueLong2);
            open.set(idLong3, valueLong3);
            open.set(idInt1, valueInt1);
            open.set(idInt2, valueInt2);
            open.set(idInt3, valueInt3);
            open.set(idFloat, valueFloat);
            open.set(idDouble, valueDouble);
            long id = open.id;
            if ((flags & PUT_FLAG_COMPLETE) != 0) {
                open.table.put(id, open.row);
                open.row = null;
            }
            return id;
        }
    }

    /** An open cursor: its table and the row being put. */
    private static final class OpenCursor {
        final BoxStore.Table table;
        Map<Integer, Object> row;
        long id;

        OpenCursor(BoxStore.Table table) {
            this.table = table;
        }

        void set(int propertyId, Object value) {
            if (propertyId == 0) {
                return;
            }
            if (!table.hasProperty(propertyId)) {
                throw new DbException("Property id " + propertyId + " is not in entity " + table.entity.name);
            }
            row.put(propertyId, value);
        }
    }
}
