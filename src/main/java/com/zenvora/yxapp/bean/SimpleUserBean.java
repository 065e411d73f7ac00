package com.zenvora.yxapp.bean;

/**
 * The server's reply whose data is one user (e.g. the profile after perfectProfile).
 */
public class SimpleUserBean extends ServerBean<UserBean> {
}
