/*
 * Mutable pair of strings for one call-friend entry, a name and a number; ServiceView receives
 * lists of these grouped under header strings in a HashMap.
 */
package id.co.talmenex.mymugen.model;

public class CallFriend {
    /**
     * The number is held as a String, so leading zeros or symbols are stored unchanged.
     */
    private String call_friend_name, call_friend_number;

    public CallFriend(String call_friend_name, String call_friend_number) {
        this.call_friend_name = call_friend_name;
        this.call_friend_number = call_friend_number;
    }

    public String getCall_friend_name() {
        return call_friend_name;
    }

    public void setCall_friend_name(String call_friend_name) {
        this.call_friend_name = call_friend_name;
    }

    public String getCall_friend_number() {
        return call_friend_number;
    }

    public void setCall_friend_number(String call_friend_number) {
        this.call_friend_number = call_friend_number;
    }
}
