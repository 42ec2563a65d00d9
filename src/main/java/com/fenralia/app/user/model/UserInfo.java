package com.fenralia.app.user.model;

public class UserInfo {
    // owner: app-start helper (issue 3); others add the members their code calls
}
