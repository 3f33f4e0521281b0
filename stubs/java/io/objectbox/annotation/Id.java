// Stand-in for ObjectBox's database (native library not served for arm64), which keeps the data in
// memory: marks the long id of an entity; id 0 means a new object, whose id is assigned on put.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Id {
}
