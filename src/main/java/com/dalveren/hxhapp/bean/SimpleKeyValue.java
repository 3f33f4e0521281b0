/*
 * Mutable key and value string pair exposed as the public fields Key and Value.
 */
package com.dalveren.hxhapp.bean;

public class SimpleKeyValue {
    public String Key, Value;

    public SimpleKeyValue(String key, String value) {
        Key = key;
        Value = value;
    }
}
