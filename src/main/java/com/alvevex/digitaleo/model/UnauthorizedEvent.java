/*
 * Data-free marker posted on EventBus when the server rejects the session.
 */
package com.alvevex.digitaleo.model;

public class UnauthorizedEvent {
    /**
     * One shared instance is posted every time, since the event carries no state.
     */
    public static final UnauthorizedEvent INSTANCE = new UnauthorizedEvent();

    public static UnauthorizedEvent instance() {
        return INSTANCE;
    }
}
