/*
 * Groups six identity card fields, each an IdentifyBean whose getWords returns that field's text.
 */
package com.dalveren.hxhapp.bean;

public class IDCardRordsResult {
    public IdentifyBean 姓名;
    public IdentifyBean 民族;
    public IdentifyBean 性别;
    public IdentifyBean 出生;
    public IdentifyBean 住址;
    public IdentifyBean 公民身份号码;

   public class IdentifyBean {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
