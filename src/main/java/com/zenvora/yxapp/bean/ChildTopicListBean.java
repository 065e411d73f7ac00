/*
 * Describes one topic entry with content, citation, type, style, picture and participation count,
 * plus a flag for user-defined topics. Equality and hashing use only topicId and content. Two
 * entries that differ in any other field still count as the same topic in sets and maps.
 */
package com.zenvora.yxapp.bean;

import java.io.Serializable;
import java.util.Objects;

//我的 话题内容 逻辑实体类
public class ChildTopicListBean implements Serializable {

    private String citation;
    //内容
    private String content;
    private int type;
    private int participateCount; //话题参与数量
    private String pic;
    //是否是自定义话题
    private boolean isCustomizeTopic;
    private int style;
    private int topicId;

    public String getCitation() {
        return citation;
    }

    public String getContent() {
        return content;
    }

    public int getParticipateCount() {
        return participateCount;
    }

    public String getPic() {
        return pic;
    }

    public int getStyle() {
        return style;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public boolean isCustomizeTopic() {
        return isCustomizeTopic;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomizeTopic(boolean customizeTopic) {
        isCustomizeTopic = customizeTopic;
    }

    public void setParticipateCount(int participateCount) {
        this.participateCount = participateCount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Checks for an exact class match rather than instanceof, so a subclass instance never
        // equals a ChildTopicListBean.
        if (obj == null || ChildTopicListBean.class != obj.getClass()) {
            return false;
        }

        ChildTopicListBean bean = (ChildTopicListBean) obj;
        // Objects.equals treats two null contents as equal, so two entries with the same topicId
        // and no content match.
        return (this.topicId == bean.topicId && Objects.equals(this.content, bean.content));
    }

    @Override
    public String toString() {
        // Prints only topicId, content and citation; the other fields are left out.
        return "ChildTopicListBean{" +
                "topicId=" + topicId +
                ", content='" + content + '\'' +
                ", citation='" + citation + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans share a hash. For
        // example, topicId 5 with content "a" hashes the same whatever the citation or style.
        return Objects.hash(topicId, content);
    }
}
