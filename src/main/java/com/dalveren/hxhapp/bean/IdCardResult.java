/*
 * Pairs a log id with an IDCardRordsResult, and getWords_result returns null until words_result is
 * filled.
 */
package com.dalveren.hxhapp.bean;

public class IdCardResult {
    private String log_id;
    private IDCardRordsResult words_result;

    public String getLog_id() {
        return log_id;
    }

    public IDCardRordsResult getWords_result() {
        return words_result;
    }
}
