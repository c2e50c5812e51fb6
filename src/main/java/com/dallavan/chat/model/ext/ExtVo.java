/*
 * Describes a chat message's extension data: display style, JSON details, sender info and per-user
 * visibility lists, with predicates over displayStyle.
 */
package com.dallavan.chat.model.ext;

import java.util.List;

public class ExtVo {
    public int displayStyle;//1-普通消息, 2-系统消息, 3-自定义消息, 4-结束消息
    public String details;//详情
    public int contentType;//1-病历、2-记录、3-处方、4-评价
    public String userInfo;//发消息的用户信息
    public String jumpUrl;//H5 消息详情交互用
    public String[] unVisibleUserName;//当前消息对userName为数组中用户不可见
    public List<String> visibleUserName;//当前消息对userName为数组中用户可见

    /*displayStyle*/
    public boolean isCommonMsg(){
        return displayStyle==1;
    }
    public boolean isSystemMsg(){
        return displayStyle==2;
    }
    public boolean isDefineMsg(){
        return displayStyle==3;
    }
    public boolean isEndMsg(){
        return displayStyle==4;
    }

    //是否对用户可见，未指定可见用户时返回false
    public boolean containsVisibleUser(String userName){
        // A null or empty list returns false, so an unspecified list never grants visibility here;
        // otherwise matching uses List.contains on the exact name.
        if (visibleUserName==null||visibleUserName.size()==0)
            return false;
        return this.visibleUserName.contains(userName);
    }
}
