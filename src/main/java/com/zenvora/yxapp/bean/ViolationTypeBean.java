/*
 * Plain mutable holder for one violation option: an int type, an int reason type and a content
 * string, plus a selection flag that callers set through setSelectd and read through isSelectd. No
 * field is checked or validated.
 */
package com.zenvora.yxapp.bean;

public class ViolationTypeBean {
    private int type;
    private String violationContent;
    private int reasonType;
    private boolean isSelectd;

    public int getReasonType() {
        return reasonType;
    }

    public int getType() {
        return type;
    }

    public String getViolationContent() {
        return violationContent;
    }

    public boolean isSelectd() {
        return isSelectd;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public void setSelectd(boolean selectd) {
        isSelectd = selectd;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViolationContent(String violationContent) {
        this.violationContent = violationContent;
    }
}
