// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: reads the id of an entity object.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
