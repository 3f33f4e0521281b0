// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: one table per entity of the model, each row (property id -> value) keyed by the object's
// id. Writes go through a Transaction's cursor and take effect at once; nothing is written to files.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import io.objectbox.exception.DbException;

public class BoxStore {
    private final Map<Class<?>, Table> tables = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        ModelBuilder model = ModelBuilder.read(builder.model);
        for (EntityInfo<?> entityInfo : builder.entityInfoList) {
            ModelBuilder.EntityBuilder modelEntity = null;
            for (ModelBuilder.EntityBuilder entity : model.entities) {
                if (entity.id == entityInfo.getEntityId() && entity.name.equals(entityInfo.getDbName())) {
                    modelEntity = entity;
                }
            }
            if (modelEntity == null) {
                throw new DbException("Entity " + entityInfo.getEntityName() + " (id " + entityInfo.getEntityId()
                        + ") is not in the model");
            }
            tables.put(entityInfo.getEntityClass(), new Table(entityInfo, modelEntity));
        }
    }

    public Transaction beginTx() {
        return new Transaction(this);
    }

    @SuppressWarnings("unchecked")
    <T> Cursor<T> createCursor(Transaction tx, Class<T> entityClass) {
        Table table = tables.get(entityClass);
        if (table == null) {
            throw new DbException(entityClass + " is not a registered entity");
        }
        EntityInfo<T> entityInfo = (EntityInfo<T>) table.entityInfo;
        return entityInfo.getCursorFactory().createCursor(tx, Cursor.open(table), this);
    }

    /** The rows of one entity, keyed by id; each row maps a property id to its value. */
    static final class Table {
        final EntityInfo<?> entityInfo;
        final ModelBuilder.EntityBuilder entity;
        final Map<Long, Map<Integer, Object>> rows = new TreeMap<>();
        long lastId;

        Table(EntityInfo<?> entityInfo, ModelBuilder.EntityBuilder entity) {
            this.entityInfo = entityInfo;
            this.entity = entity;
        }

        /** The id a put stores under: a new one for 0, else the given one. */
        synchronized long idFor(long id) {
            if (id == 0) {
                return ++lastId;
            }
            lastId = Math.max(lastId, id);
            return id;
        }

        boolean hasProperty(int propertyId) {
            for (ModelBuilder.PropertyBuilder property : entity.properties) {
                if (property.id == propertyId) {
                    return true;
                }
            }
            return false;
        }

        synchronized void put(long id, Map<Integer, Object> row) {
            rows.put(id, row);
        }
    }
}
