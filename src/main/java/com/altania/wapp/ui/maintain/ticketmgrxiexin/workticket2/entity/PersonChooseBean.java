/*
 * Holds one page of a staff list, where total is the count of all matching people and list carries
 * the entries of the current page. PersonChooseEntity is a non-static inner class, so every entry
 * keeps a reference to its enclosing bean. Its isChoice and setChoice therefore read and write the
 * bean's single isChoice flag, not a per-entry value. The rest of each entry is getter/setter
 * state, apart from the image list, which is derived from cerUrl when it is read.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity;

import android.text.TextUtils;

import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseTicketBean;

import java.util.ArrayList;
import java.util.List;

public class PersonChooseBean extends BaseTicketBean {

    /**
     * Count of all matching records on the server, not just those in list; callers divide it by
     * their page size to get the number of pages.
     */
    private int total;
    private List<PersonChooseEntity> list;
    /**
     * Shared by every entity of this bean through PersonChooseEntity.isChoice and setChoice, so
     * setting it through one entry changes what all entries of the same page report.
     */
    private boolean isChoice;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PersonChooseEntity> getList() {
        return list;
    }

    public void setList(List<PersonChooseEntity> list) {
        this.list = list;
    }

    public class PersonChooseEntity {
        private String createuserid;
        private String depid;
        private String modifyuserid;
        private String name;
        private String sex;
        private String status;
        private String type;
        private String userid;
        private String username;
        private String id;
        private String userregistesite;
        /**
         * Per-entry flag, unlike the bean-wide isChoice flag.
         */
        private boolean isSelected;
        private List<String> mImagUrl;
        private String cerUrl;
        private String position;
        private boolean isExpand;

        /**
         * Rebuilds the list from cerUrl on every call whenever cerUrl is non-empty, replacing
         * anything stored by setmImagUrl. For example "a.jpg,b.jpg" gives [a.jpg, b.jpg], and
         * "a.jpg,b.jpg," gives the same two items because String.split drops trailing empty
         * strings. When cerUrl is null or empty, the list already held is returned, which is null
         * unless setmImagUrl was called.
         */
        public List<String> getmImagUrl() {
            if (!TextUtils.isEmpty(cerUrl)) {
                mImagUrl = new ArrayList<>();
                String urls[] = cerUrl.split(",");
                for (String url : urls) {
                    mImagUrl.add(url);
                }
            }
            return mImagUrl;
        }
        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }
        public boolean isChoice() {
            return isChoice;
        }

        public void setChoice(boolean choice) {
            isChoice = choice;
        }
        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
        public String getCerUrl() {
            return cerUrl;
        }

        public void setCerUrl(String cerUrl) {
            this.cerUrl = cerUrl;
        }
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * A list set here is returned only while cerUrl is null or empty; otherwise the next
         * getmImagUrl call replaces it.
         */
        public void setmImagUrl(List<String> mImagUrl) {
            this.mImagUrl = mImagUrl;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        private String userUrl;

        public String getCreateuserid() {
            return createuserid;
        }

        public void setCreateuserid(String createuserid) {
            this.createuserid = createuserid;
        }

        public String getDepid() {
            return depid;
        }

        public void setDepid(String depid) {
            this.depid = depid;
        }

        public String getModifyuserid() {
            return modifyuserid;
        }

        public void setModifyuserid(String modifyuserid) {
            this.modifyuserid = modifyuserid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserregistesite() {
            return userregistesite;
        }

        public void setUserregistesite(String userregistesite) {
            this.userregistesite = userregistesite;
        }

        public String getUserUrl() {
            return userUrl;
        }

        public void setUserUrl(String userUrl) {
            this.userUrl = userUrl;
        }


    }
}
