/*
 * Holds one Jim message's header fields and keeps its body as a JSON string that is parsed on
 * demand.
 */
package com.dalveren.hxhapp.bean;

import com.dalveren.hxhapp.MyApplication;

public class JimMsgBean {

    public long createTime;
    public String fromAppkey;
    public String fromId;
    public String fromName;
    public String fromPlatform;
    public String fromType;
    public String msgType;
    public String msgid;
    public String suiMtime;
    public String targetId;
    public String targetName;
    public String targetType;
    public long msgCtime;
    public String msgLevel;
    public String version;
    public String atList;
    private String msgBody;


    /**
     * Parses msgBody with the application's shared Gson on every call, so each call returns a new
     * MsgBody. MyApplication.instance must be set first, and a null msgBody yields null.
     */
    public MsgBody getMsgBody() {
        return MyApplication.instance.getGson().fromJson(msgBody, JimMsgBean.MsgBody.class);
    }

    /**
     * extras is typed as ExtrasJimBean, not JimExtrasBean.
     */
    public class MsgBody {
        public long fsize;
        public long height;
        public boolean isFileUploaded;
        public long media_crc32;
        public String media_id;
        public String text;
        public long width;
        public ExtrasJimBean extras;
    }


}
