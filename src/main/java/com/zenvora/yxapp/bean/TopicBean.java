/*
 * Carries its own code, and the payload is a list of child topics.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

/** A topic group and its child topics; a child topic is what a post is published under. */
public class TopicBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ChildTopicListBean> childTopicList;

        public List<ChildTopicListBean> getChildTopicList() {
            return childTopicList;
        }

        /**
         * The fully qualified name is needed here, because inside this nested class the simple
         * name ChildTopicListBean refers to the class itself. It inherits the package-level
         * class's fields unchanged.
         */
        public static class ChildTopicListBean extends com.zenvora.yxapp.bean.ChildTopicListBean {
        }
    }
}
