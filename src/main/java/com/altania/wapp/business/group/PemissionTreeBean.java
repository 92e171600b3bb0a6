/*
 * Builds a permission tree from a server reply and also carries per-contact fields for local
 * pinyin and phone-number fuzzy search. parseJson first lets the base class check the reply, then
 * picks the first parentless entry of the "data" array as root and hands it to getChildeNode,
 * which rescans the whole array for each node to attach its children and recurses into non-leaf
 * ones. Leaves of type "1" and branches of type "3" are also collected in allNodeList of the bean
 * that ran the parse. The search fields are set up only by the three-argument constructor, which
 * addPhoneNumber and the keyword methods rely on.
 */
package com.altania.wapp.business.group;

import android.text.TextUtils;

import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PemissionTreeBean extends UniformRetMsg implements Serializable {
    private String nodeID;
    public static final String KEY_NODE_ID = "nodeID";
    private String nodeName;
    public static final String KEY_NODE_NAME = "nodeName";
    private String nodeType;
    public static final String KEY_NODE_TYPE = "nodeType";
    private String parentId;
    public static final String KEY_PARENT_NODE_ID = "parentNodeID";
    private List<PemissionTreeBean> childNodeList;
    /**
     * Parent node, set by getChildeNode for each attached child; the root and beans not built by a
     * parse keep null.
     */
    PemissionTreeBean p;
    /**
     * Flat list filled during parseJson with type "1" and type "3" nodes in the order they are
     * found; the root itself is never added. It is not cleared, so a second parse on the same bean
     * appends to it.
     */
    public List<PemissionTreeBean> allNodeList = new ArrayList<PemissionTreeBean>();
    /**
     * Set by parseJson to the first parentless entry; stays null when there is none, and then no
     * children are read.
     */
    public PemissionTreeBean root;
    /**
     * Check and expand state for a tree view; parsing never sets them, so new nodes start
     * unchecked and collapsed.
     */
    boolean isChecked;
    boolean isExpanded = false;

    //以下是本地模糊查询用的属性
    //姓名拼音模糊搜索索引key
    private String mSortKey;
    //姓名拼音单元(通讯录一个中文姓名可能会对应多个拼音 )
    private List<PinyinUnit> mNamePinyinUnits;
    //按名字模式还是按号码模式进行模糊匹配
    public enum SearchByType
    {
        SearchByNull,
        SearchByName,
        SearchByPhoneNumber
    }
    /**
     * Starts as SearchByNull in the three-argument constructor; beans made with the no-argument
     * constructor leave it null.
     */
    private SearchByType mSearchByType;
    /**
     * Kept as one buffer object and edited in place, so a reference taken from getmMatchKeywords
     * follows later changes.
     */
    private StringBuffer mMatchKeywords;

    //一个联系人可能有多个号码存储
    private List<String> mPhoneNumberList;
    //联系人可能有多个手机号码   只显示该联系人的第一个电话
    private boolean mHideMultipleContacts;
    //是否选中
    private boolean mSelected;
    //用户不用显示查看多通讯号码的标记
    private boolean mHideOperationView;
    //此电话属于多电话的联系人
    private boolean mBelongMultipleContactsPhone;
    //用一个联系人的多个号码存储
    private List<PemissionTreeBean> mMultipleNumbersContacts;

    //清楚缓存的match关键字
    public void clearMatchKeywords() {
        // Needs mMatchKeywords to be non-null, which only the three-argument constructor
        // guarantees.
        this.mMatchKeywords.delete(0, mMatchKeywords.length());
    }
    /**
     * Reads the same flag as ismHideMultipleContacts.
     */
    public boolean isHideMultipleContacts() {
        return mHideMultipleContacts;
    }
    public void setPhoneNumberList(List<String> phoneNumberList) {
        mPhoneNumberList = phoneNumberList;
    }
    // 一个联系人存放了多个电话号码
    public void addPhoneNumber(String number)
    {
        // Creates the list lazily for beans made with the no-argument constructor.
        if (null == mPhoneNumberList) {
            mPhoneNumberList = new ArrayList<String>();
        }

        // Linear duplicate search: j ends equal to the size only when no entry equals number. With
        // ["111"], adding "111" breaks at j = 0 and nothing changes, while adding "222" leaves j =
        // 1 and the number is appended.
        int j =0;
        for(j=0;j<mPhoneNumberList.size();j++){
            if(mPhoneNumberList.get(j).equals(number)){
                break;
            }
        }

        if(j>=mPhoneNumberList.size()){
            this.mPhoneNumberList.add(number);

            // Each new number gets its own bean with this contact's name and ID, the same sort key
            // and the same pinyin unit list object, flagged as part of a multi-number contact. It
            // is stored in mMultipleNumbersContacts, which must already exist, so this path needs
            // the three-argument constructor.
            PemissionTreeBean contactsDrawer =
                    new PemissionTreeBean(nodeName, nodeID, number);
            //---------复制联系人信息--------------
            contactsDrawer.setmSortKey(mSortKey);
            contactsDrawer.setmNamePinyinUnits(mNamePinyinUnits);
            contactsDrawer.setmHideMultipleContacts(true);//隐藏多条号码标签按钮
            contactsDrawer.setmBelongMultipleContactsPhone(true);
            mMultipleNumbersContacts.add(contactsDrawer);
            this.setmBelongMultipleContactsPhone(true);//此联系人因为是多电话，数据复制了份
        }

    }
    public PemissionTreeBean() {}
    /**
     * Sets up a searchable contact with exactly one phone number, empty match keywords, an empty
     * copy list and default display flags.
     */
    public PemissionTreeBean(String name, String id, String phone) {
        nodeName = name;
        nodeID = id;

        setPhoneNumberList(new ArrayList<String>());
        getmPhoneNumberList().add(phone);
        setmNamePinyinUnits(new ArrayList<PinyinUnit>());
        setmSearchByType(SearchByType.SearchByNull);
        mMatchKeywords = new StringBuffer();
        mMatchKeywords.delete(0, mMatchKeywords.length());
        setmMultipleNumbersContacts(new ArrayList<PemissionTreeBean>());
        setmSelected(false);
        setmHideMultipleContacts(false);//多号码不隐藏
        setmHideOperationView(true);//不显示查看多电话按钮
        setmBelongMultipleContactsPhone(false);//此联系人不是多电话联系人过来的
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // A false result from the base class check stops parsing before any tree field is touched.
        boolean parseFlag = super.parseJson(jsonObj);
        if (!parseFlag) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj);

        JSONArray jsonArray = reader.getJSONArray("data");
        for(int i = 0; i < jsonArray.length(); i++) {
            // Entries that serialise to an empty object are passed over when looking for the root.
            if(jsonArray.getJSONObject(i).toString().equals("{}")){
                continue;
            }
            reader = new JSONReader(jsonArray.getJSONObject(i));

            // The first entry with an empty parent ID becomes the root; the break means any later
            // parentless entries are ignored and never attached.
            if (TextUtils.isEmpty(reader.getString(KEY_PARENT_NODE_ID))) {// 储存根节点
                root = new PemissionTreeBean();
                root.setNodeID(reader.getString(KEY_NODE_ID));
                root.setNodeName(reader.getString(KEY_NODE_NAME));
                root.setNodeType(reader.getString(KEY_NODE_TYPE));
                root.setParentId(reader.getString(KEY_PARENT_NODE_ID));
                root.childNodeList = new ArrayList<PemissionTreeBean>();
                break;
            }
        }

        // Without a root the method still returns true, leaving root null and allNodeList
        // unchanged.
        if (root != null) {
            getChildeNode(jsonArray, root);
        }

        return true;
    }

    /**
     * Attaches to the given node every array entry whose parent ID equals its node ID, in array
     * order, and sets each child's parent link. Each call scans the whole array, so building the
     * tree costs one scan per non-leaf node. Example: root A with entries B (parent A, type "2")
     * and C (parent B, type "1") gives A, then B, then C, and allNodeList gains only C.
     */
    private void getChildeNode(JSONArray jsonArray, PemissionTreeBean root) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONReader reader = new JSONReader(jsonArray.getJSONObject(i));
            if(!TextUtils.isEmpty(reader.getString(KEY_PARENT_NODE_ID)) &&
                    reader.getString(KEY_PARENT_NODE_ID).equals(root.getNodeID())) {
                PemissionTreeBean childNode = new PemissionTreeBean();
                childNode.setNodeID(reader.getString(KEY_NODE_ID));
                childNode.setNodeName(reader.getString(KEY_NODE_NAME));
                childNode.setNodeType(reader.getString(KEY_NODE_TYPE));
                childNode.setParentId(reader.getString(KEY_PARENT_NODE_ID));
                childNode.setP(root);
                // Type "1" is treated as a leaf: it gets no child list, so its childNodeList stays
                // null, and no children are searched for it.
                if (reader.getString(KEY_NODE_TYPE).equals("1")) {
                    root.childNodeList.add(childNode);
                    allNodeList.add(childNode);
                } else {
                    childNode.childNodeList = new ArrayList<PemissionTreeBean>();
                    root.childNodeList.add(childNode);
                    // Other types become branches and are searched recursively; of these only type
                    // "3" also goes into allNodeList.
                    if (reader.getString(KEY_NODE_TYPE).equals("3")) {
                        allNodeList.add(childNode);
                    }

                    getChildeNode(jsonArray,childNode);
                }
            }
        }
    }

    public List<PemissionTreeBean> getAllNodeList() {
        return allNodeList;
    }
    public void setAllNodeList(List<PemissionTreeBean> allNodeList) {
        this.allNodeList = allNodeList;
    }
    public String getNodeID() {
        return nodeID;
    }
    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }
    public String getNodeName() {
        return nodeName;
    }
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
    public String getNodeType() {
        return nodeType;
    }
    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    public List<PemissionTreeBean> getChildNodeList() {
        return childNodeList;
    }
    public void setChildNodeList(List<PemissionTreeBean> childNodeList) {
        this.childNodeList = childNodeList;
    }
    public PemissionTreeBean getP() {
        return p;
    }
    public void setP(PemissionTreeBean p) {
        this.p = p;
    }
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public boolean isExpanded() {
        return isExpanded;
    }
    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
    public String getmSortKey() {
        return mSortKey;
    }
    public void setmSortKey(String mSortKey) {
        this.mSortKey = mSortKey;
    }
    public List<PinyinUnit> getmNamePinyinUnits() {
        return mNamePinyinUnits;
    }
    public void setmNamePinyinUnits(List<PinyinUnit> mNamePinyinUnits) {
        this.mNamePinyinUnits = mNamePinyinUnits;
    }
    public PemissionTreeBean.SearchByType getmSearchByType() {
        return mSearchByType;
    }
    public void setmSearchByType(PemissionTreeBean.SearchByType mSearchByType) {
        this.mSearchByType = mSearchByType;
    }
    public StringBuffer getmMatchKeywords() {
        return mMatchKeywords;
    }
    /**
     * Replaces the text inside the existing buffer instead of swapping the object; needs the
     * buffer created by the three-argument constructor.
     */
    public void setmMatchKeywords(String mMatchKeywords) {
        this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
        this.mMatchKeywords.append(mMatchKeywords);
    }
    public List<String> getmPhoneNumberList() {
        return mPhoneNumberList;
    }
    public void setmPhoneNumberList(List<String> mPhoneNumberList) {
        this.mPhoneNumberList = mPhoneNumberList;
    }
    public List<PemissionTreeBean> getmMultipleNumbersContacts() {
        return mMultipleNumbersContacts;
    }
    public void setmMultipleNumbersContacts(List<PemissionTreeBean> mMultipleNumbersContacts) {
        this.mMultipleNumbersContacts = mMultipleNumbersContacts;
    }

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public boolean ismHideMultipleContacts() {
        return mHideMultipleContacts;
    }

    public void setmHideMultipleContacts(boolean mHideMultipleContacts) {
        this.mHideMultipleContacts = mHideMultipleContacts;
    }

    public boolean ismHideOperationView() {
        return mHideOperationView;
    }

    public void setmHideOperationView(boolean mHideOperationView) {
        this.mHideOperationView = mHideOperationView;
    }

    public boolean ismBelongMultipleContactsPhone() {
        return mBelongMultipleContactsPhone;
    }

    public void setmBelongMultipleContactsPhone(boolean mBelongMultipleContactsPhone) {
        this.mBelongMultipleContactsPhone = mBelongMultipleContactsPhone;
    }

}
