/*
 * Holds a parsed message-list response through plain getters and setters: an integer status and a
 * list of MessageInfoBean entries, each carrying one title string stored in the field Ttile. No
 * logic runs here.
 */
package com.norridor.douprehos.EduController.HomePageControler.Model;

import java.util.List;

/**
 * 消息列表
 */

public class MessageListModel {

    private int status;
    private List<MessageInfoBean> MessageInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MessageInfoBean> getMessageInfo() {
        return MessageInfo;
    }

    public void setMessageInfo(List<MessageInfoBean> MessageInfo) {
        this.MessageInfo = MessageInfo;
    }

    public static class MessageInfoBean {

        private String Ttile;

        public String getTtile() {
            return Ttile;
        }

        public void setTtile(String Ttile) {
            this.Ttile = Ttile;
        }

    }

}
