/*
 * Generic grid item that pairs a label and an int icon with an optional detail of type T;
 * constructors set label, icon and detail, while title and balance are set only through the public
 * fields.
 */
package com.dalveren.hxhapp.bean;

/**
 * 简单的分享陈列控件item
 */

public class ShareGvItem<T> {
    public String shareGvLable;

    public String title;
    public int shareGvIcon;
    public float balance;
    public T detail;

    public ShareGvItem() {

    }

    public ShareGvItem(String shareGvLable, int shareGvIcon) {
        this.shareGvLable = shareGvLable;
        this.shareGvIcon = shareGvIcon;
    }

    public ShareGvItem(String shareGvLable, int shareGvIcon, T detail) {
        this.shareGvLable = shareGvLable;
        this.shareGvIcon = shareGvIcon;
        this.detail = detail;

    }


}
