/*
 * Presenter bound to the rules dialog; it adds nothing beyond its base class.
 */
package com.zenvora.yxapp.modules.voice;

import com.zenvora.yxapp.modules.base.BasePresenter;

/**
 * 房间规则请求Presenter
 */
public class GroupChatRulesPresenter extends BasePresenter<GroupChatRulesDialog> {
    public GroupChatRulesPresenter() {

    }
}
