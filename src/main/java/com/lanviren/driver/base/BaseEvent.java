package com.lanviren.driver.base;

/**
 * EventBus message between screens: a code and up to three texts, or any object in type.
 */
public class BaseEvent {
    /**
     * The code selects the event; 10000 closes every screen in MyBaseActivity.
     */
    public int code;
    public String msg;
    public String msgTwo;
    public String msgthree;
    public Object type;

    public BaseEvent(int code) {
        this.code = code;
    }

    public BaseEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public BaseEvent(int code, String msg, String msgTwo) {
        this(code, msg);
        this.msgTwo = msgTwo;
    }

    public BaseEvent(int code, String msg, String msgTwo, String msgthree) {
        this(code, msg, msgTwo);
        this.msgthree = msgthree;
    }

    /**
     * Carries a payload of any type; the three text fields stay null.
     */
    public BaseEvent(int code, Object type) {
        this.code = code;
        this.type = type;
    }
}
