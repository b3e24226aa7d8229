/*
 * Holds one system notice as Gson-parsed fields, and in NoticeModel one page of notices with its
 * counts.
 */
package com.torriza.greens.Classes.Notice.Notice.Model;

import java.util.List;

public class NoticeEntity {
    public String Id;
    public String Title;
    public String CreateTime;
    public String Content;
    public String Status;

    public static class NoticeModel {
        public int recordcount;       //总记录数
        public int rowcount;          //每页记录数
        public List<NoticeEntity> items; //数据
    }
}
