/*
 * Holds ServerException, a runtime exception with public code and message fields.
 */
package com.dalveren.hxhapp.http;

public class ExceptionHandle {

    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }
}
