package com.fenralia.app.model.eventbus.event;

import com.fenralia.app.user.model.UserInfo;

/** Posted on the EventBus once a user has signed in. */
public class LoginEvent {
    public final UserInfo userInfo;

    public LoginEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
