// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: records the model (entities, their properties, ids, uids, types, flags and indexes) and
// writes it to bytes for BoxStoreBuilder; BoxStore reads the same bytes back with read().
package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.objectbox.exception.DbException;

/**
 * Collects entities and their properties in lists, and build() writes them with a DataOutputStream
 * as fixed-width numbers and writeUTF names, whereas ObjectBox writes a FlatBuffers model. read()
 * must read every field in the same order and width that build() writes it, or each later count
 * and name is read from the wrong bytes.
 */
public class ModelBuilder {
    final List<EntityBuilder> entities = new ArrayList<>();
    int lastEntityId;
    long lastEntityUid;
    int lastIndexId;
    long lastIndexUid;
    int lastRelationId;
    long lastRelationUid;

    public EntityBuilder entity(String name) {
        EntityBuilder entityBuilder = new EntityBuilder(name);
        entities.add(entityBuilder);
        return entityBuilder;
    }

    public ModelBuilder lastEntityId(int lastEntityId, long lastEntityUid) {
        this.lastEntityId = lastEntityId;
        this.lastEntityUid = lastEntityUid;
        return this;
    }

    public ModelBuilder lastIndexId(int lastIndexId, long lastIndexUid) {
        this.lastIndexId = lastIndexId;
        this.lastIndexUid = lastIndexUid;
        return this;
    }

    public ModelBuilder lastRelationId(int lastRelationId, long lastRelationUid) {
        this.lastRelationId = lastRelationId;
        this.lastRelationUid = lastRelationUid;
        return this;
    }

    public byte[] build() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(lastEntityId);
            out.writeLong(lastEntityUid);
            out.writeInt(lastIndexId);
            out.writeLong(lastIndexUid);
            out.writeInt(lastRelationId);
            out.writeLong(lastRelationUid);
            out.writeInt(entities.size());
            for (EntityBuilder entity : entities) {
                out.writeUTF(entity.name);
                out.writeInt(entity.id);
                out.writeLong(entity.uid);
                out.writeInt(entity.lastPropertyId);
                out.writeLong(entity.lastPropertyUid);
                out.writeInt(entity.properties.size());
                for (PropertyBuilder property : entity.properties) {
                    out.writeUTF(property.name);
                    out.writeInt(property.type);
                    out.writeInt(property.id);
                    out.writeLong(property.uid);
                    out.writeInt(property.flags);
                    out.writeInt(property.indexId);
                    out.writeLong(property.indexUid);
                }
            }
        } catch (IOException e) {
            throw new DbException("Could not write the model: " + e);
        }
        return bytes.toByteArray();
    }

    /** Reads bytes written by build() back into a model. */
    static ModelBuilder read(byte[] model) {
        ModelBuilder modelBuilder = new ModelBuilder();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(model))) {
            modelBuilder.lastEntityId(in.readInt(), in.readLong());
            modelBuilder.lastIndexId(in.readInt(), in.readLong());
            modelBuilder.lastRelationId(in.readInt(), in.readLong());
            int entityCount = in.readInt();
            for (int i = 0; i < entityCount; i++) {
                EntityBuilder entity = modelBuilder.entity(in.readUTF());
                entity.id(in.readInt(), in.readLong());
                entity.lastPropertyId(in.readInt(), in.readLong());
                int propertyCount = in.readInt();
                for (int j = 0; j < propertyCount; j++) {
                    PropertyBuilder property = entity.property(in.readUTF(), in.readInt());
                    property.id(in.readInt(), in.readLong());
                    property.flags(in.readInt());
                    property.indexId(in.readInt(), in.readLong());
                }
                entity.entityDone();
            }
        } catch (IOException e) {
            throw new DbException("Invalid model: " + e);
        }
        return modelBuilder;
    }

    public class EntityBuilder {
        final String name;
        final List<PropertyBuilder> properties = new ArrayList<>();
        int id;
        long uid;
        int lastPropertyId;
        long lastPropertyUid;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public EntityBuilder lastPropertyId(int lastPropertyId, long lastPropertyUid) {
            this.lastPropertyId = lastPropertyId;
            this.lastPropertyUid = lastPropertyUid;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            PropertyBuilder propertyBuilder = new PropertyBuilder(name, type);
            properties.add(propertyBuilder);
            return propertyBuilder;
        }

        /**
         * Only returns the model here, whereas ObjectBox also finishes the entity in this call.
         */
        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        final String name;
        final int type;
        int id;
        long uid;
        int flags;
        int indexId;
        long indexUid;

        PropertyBuilder(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public PropertyBuilder indexId(int indexId, long indexUid) {
            this.indexId = indexId;
            this.indexUid = indexUid;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
