/*
 * Storage contract for saved login accounts, server addresses and per-account station browsing
 * history; the getSorted methods fill a list the caller passes in instead of returning a new one.
 */
package com.altania.wapp.common.database;

import java.util.LinkedList;

/**
 * 应用数据库：登录帐号、服务器地址及电站浏览历史
 */
public interface IAppDatabase
{
    void addUserInfoItem(UserInfoItem itemIn);

    void getSortedUserInfoItems(LinkedList<UserInfoItem> itemList);

    UserInfoItem getUserInfoItemByName(String userName);

    void deleteUserInfoByName(String userName);

    void addServerInfoItem(ServerInfoItem itemIn);

    void getSortedServerInfoItem(LinkedList<ServerInfoItem> itemList);

    void deleteServerInfoItem(ServerInfoItem item);

    void addStationInfoItem(StationInfoItem item, String userName, String IP);

    /**
     * Unlike the other history call, this one narrows the results by the user name and server IP
     * passed with the list.
     */
    void getSortedStationInfoItem(LinkedList<StationInfoItem> itemList, String userName, String IP);
}
