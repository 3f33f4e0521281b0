package com.dalveren.hxhapp.bean;

/**
 * Event posted on the event bus for pay and share results: state is the result code, message
 * the tag or text.
 */
public class MessageEvent {

    private int state;
    private String message;

    public MessageEvent(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
