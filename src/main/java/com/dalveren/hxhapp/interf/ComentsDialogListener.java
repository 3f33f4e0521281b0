/*
 * Receives a dialog's outcome: either a float score with remark text, or an error message.
 */
package com.dalveren.hxhapp.interf;

public interface ComentsDialogListener {

    void onCommonComplete(float score, String remark);

    void onCommonError(String msg);
}
