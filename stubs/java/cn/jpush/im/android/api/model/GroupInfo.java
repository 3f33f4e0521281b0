// Stand-in for JMessage's GroupInfo (cn.jpush.im, not served): an IM group as kept by the in-memory
// JMessageClient: id, members and the do-not-disturb setting.
package cn.jpush.im.android.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.im.api.BasicCallback;

public class GroupInfo {
    private final long groupID;
    private final Set<String> memberNames = new LinkedHashSet<>();
    private int noDisturb;

    public GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }

    /** User names of the members. */
    public Set<String> getMemberNames() {
        return memberNames;
    }

    /** 1 mutes the group's notifications, 0 turns them back on. */
    public void setNoDisturb(int noDisturb, BasicCallback callback) {
        this.noDisturb = noDisturb;
        if (callback != null) callback.gotResult(0, "Success");
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("groupID", groupID).put("members", new JSONArray(memberNames)).put("noDisturb", noDisturb);
        } catch (JSONException ignored) {
            // keys are plain strings
        }
        return json.toString();
    }
}
