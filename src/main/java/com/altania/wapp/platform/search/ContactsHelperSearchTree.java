/*
 * Holds one shared in-memory contact list built from tree nodes and filters it by typed input.
 * startLoadContacts builds the list on a background thread with loadContacts and installs it on
 * the UI thread through parseContacts. parseQwertyInputSearchContacts then fills mSearchContacts,
 * either with every node and its sub-contacts for null input or with nodes whose first number
 * contains the input. The static helpers getFirstSpell, getStationCategory and getCheckStation
 * separately group nodes under letter headers. All state sits in the singleton's lists, which
 * callers read directly and which a new load replaces.
 */
package com.altania.wapp.platform.search;

import android.os.AsyncTask;
import android.util.Log;

import com.altania.wapp.business.group.PemissionTreeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactsHelperSearchTree {
    private static final String TAG = "ContactsHelper";

    /**
     * Full list installed by parseContacts, deduplicated by node ID; searches only read it and
     * never add to or remove from it.
     */
    private List<PemissionTreeBean> mBaseContacts = null;

    /**
     * Result of the last search; the same list object is cleared and refilled, so a caller holding
     * it sees each new result.
     */
    private List<PemissionTreeBean> mSearchContacts = null;

    /**
     * Remembers the first whitespace-free input that matched nothing, and stays empty otherwise;
     * any longer input containing it cannot match either, so that search is skipped.
     */
    private StringBuffer mFirstNoSearchResultInput = null;

    /**
     * Only non-null while a load started here has not yet reached onPostExecute; isSearching uses
     * it to refuse a second load.
     */
    private AsyncTask<Object, Object, List<PemissionTreeBean>> mLoadTask = null;

    private static ContactsHelperSearchTree mInstance;

    private HashMap<String,PemissionTreeBean> mSelectedContactsHashMap = null;

    /**
     * Constructor runs initContactsHelper so that every list and the buffer are non-null before
     * any search method dereferences them.
     */
    private ContactsHelperSearchTree() {
        initContactsHelper();
    }

    /**
     * @return the ContactsHelperSearchTree instance
     */
    public static ContactsHelperSearchTree getInstance() {
        if (mInstance == null) {
            mInstance = new ContactsHelperSearchTree();
        }
        return mInstance;
    }

    /**
     * destroy ContactsHelperSearchTree instance
     */
    public void destroy() {
        // Only drops the static reference; the lists of the old instance are left as they are, and
        // the next getInstance call builds a fresh, empty helper.
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * @return the loaded contacts list
     */
    public List<PemissionTreeBean> getBaseContacts() {
        return mBaseContacts;
    }

    /**
     * @return the current search result list
     */
    public List<PemissionTreeBean> getSearchContacts() {
        return mSearchContacts;
    }

    /**
     * search the index in contacts source by input character
     *
     * @param node node whose first name character is looked up
     * @return index of the first search result with the same first character, or -1
     */
    public int getSearchContactsIndex(PemissionTreeBean node) {
        // Linear scan that matches only the first character of the node name, so the first result
        // sharing that initial wins; for example, searching with "Bern" over results "Alpha",
        // "Beta", "Bravo" returns 1.
        int result = -1;
        if (node == null)
            return result;
        int size = mSearchContacts.size();
        for (int i = 0; i < size; i++) {
            if (node.getNodeName().charAt(0) == mSearchContacts.get(i)
                    .getNodeName().charAt(0)) {
                result = i;
                break;
            }
        }
        return result;

    }

    /**
     * @return contacts list to mark selected
     */
    public HashMap<String,PemissionTreeBean> getSelectedContacts() {
        return mSelectedContactsHashMap;
    }

    public void setSelectedContacts(HashMap<String,PemissionTreeBean> selectedContacts) {
        this.mSelectedContactsHashMap = selectedContacts;

    }

    /**
     * async load contacts from the given stations.
     *
     * @return true if loading was started, false if a load is already running.
     */
    public boolean startLoadContacts(
            final List<PemissionTreeBean> allStations) {
        if (isSearching()) {
            return false;
        }
        // The load runs in doInBackground off the UI thread, while parseContacts runs in
        // onPostExecute on the UI thread, so mBaseContacts is only replaced on the UI thread.
        mLoadTask = new AsyncTask<Object, Object, List<PemissionTreeBean>>() {

            @Override
            protected List<PemissionTreeBean> doInBackground(Object... params) {
                return loadContacts(allStations);
            }

            @Override
            protected void onPostExecute(List<PemissionTreeBean> result) {
                parseContacts(result);
                super.onPostExecute(result);
                // Clearing the field here is what lets isSearching report false again and allows
                // the next startLoadContacts call.
                mLoadTask = null;
            }

        }.execute();
        return true;
    }

    /**
     * @param search input character
     */
    public void parseQwertyInputSearchContacts(String search) {
        if (search == null) {
            parseQwertyInputNull();
            return;
        }
        // All whitespace is stripped first, so "1 2" and "12" give the same search and are stored
        // the same way in mFirstNoSearchResultInput.
        String searchlen = search.replaceAll("\\s", "");
        // A number that contains the new input also contains every part of it, so if the input
        // still contains the remembered no-match string, the result stays empty; for example,
        // after "12" matched nothing, "123" returns here but "13" clears the memory and searches.
        if (mFirstNoSearchResultInput.length() > 0) {

            if (!searchlen.contains(mFirstNoSearchResultInput.toString())) {
                Log.i(TAG,
                        "delete  mFirstNoSearchResultInput, null!=search,mFirstNoSearchResultInput.length()="
                                + mFirstNoSearchResultInput.length()
                                + "["
                                + mFirstNoSearchResultInput.toString()
                                + "];"
                                + "searchlen=" + searchlen.length() + "["
                                + searchlen + "]");
                mFirstNoSearchResultInput.delete(0,
                        mFirstNoSearchResultInput.length());
            } else {
                Log.i(TAG,
                        "no need  to search,null!=search,mFirstNoSearchResultInput.length()="
                                + mFirstNoSearchResultInput.length() + "["
                                + mFirstNoSearchResultInput.toString() + "];"
                                + "searchlen=" + searchlen.length() + "["
                                + searchlen + "]");
                return;
            }
        }
        parseQwertyInputNotNull(searchlen);
        // Only the first failing input is recorded, because the buffer must still be empty; later,
        // longer failures keep the shorter string, which rules out more inputs.
        if (mSearchContacts.size() <= 0
                && mFirstNoSearchResultInput.length() <= 0) {
            mFirstNoSearchResultInput.append(searchlen);
            Log.i(TAG,
                    "no search result,null!=search,mFirstNoSearchResultInput.length()="
                            + mFirstNoSearchResultInput.length()
                            + "["
                            + mFirstNoSearchResultInput.toString()
                            + "];"
                            + "searchlen=" + searchlen.length() + "["
                            + searchlen + "]");

        }
    }

    /**
     * Matches by substring against the first entry of each node's number list and, for nodes with
     * more than one number, against the first number of each multiple-number sub-contact. Every
     * number list must therefore hold at least one entry. Each hit is tagged as a number match and
     * stores the input as its keyword.
     */
    private void parseQwertyInputNotNull(String searchlen) {
        if (mSearchContacts != null) {
            mSearchContacts.clear();
        } else {
            mSearchContacts = new ArrayList<PemissionTreeBean>();
        }
        int contactsSize = mBaseContacts.size();
        for (int i = 0; i < contactsSize; i++) {
            mBaseContacts.get(i).getmNamePinyinUnits();
            mBaseContacts.get(i).getNodeName();

            if (mBaseContacts.get(i).getmPhoneNumberList().get(0)
                    .contains(searchlen)) {
                mBaseContacts.get(i).setmSearchByType(
                        PemissionTreeBean.SearchByType.SearchByPhoneNumber);
                mBaseContacts.get(i).setmMatchKeywords(searchlen);
                mSearchContacts.add(mBaseContacts.get(i));
            }
            // Sub-contacts are only checked when the parent has more than one number; the parent
            // and a sub-contact can both be added for the same input.
            if (mBaseContacts.get(i).getmPhoneNumberList().size() > 1) {
                int subSize = mBaseContacts.get(i).getmMultipleNumbersContacts()
                        .size();
                for (int j = 0; j < subSize; j++) {
                    PemissionTreeBean subItem = mBaseContacts.get(i)
                            .getmMultipleNumbersContacts().get(j);
                    if (subItem.getmPhoneNumberList().get(0)
                            .contains(searchlen)) {
                        subItem.setmSearchByType(PemissionTreeBean.SearchByType.SearchByPhoneNumber);
                        subItem.setmMatchKeywords(searchlen);
                        mSearchContacts.add(subItem);
                    }

                }
            }
        }
    }

    /**
     * @param chinese text to take the first letter from
     * @return Get the first character from the Chinese character
     */
    public static String getFirstSpell(String chinese) {
        // Null gives an empty string, while input that yields no letters at all gives "#".
        if (chinese == null) {
            return "";
        }
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Characters above 128 are looked up through pinyin4j, and only the first letter of
            // their first reading is kept; ASCII characters are copied as they are, so "Bj-1"
            // contributes "Bj-1" unchanged.
            if (arr[i] > 128) {
                try {
                    String[] temp =
                            PinyinHelper.toHanyuPinyinStringArray(arr[i],
                                    defaultFormat);
                    // pinyin4j returns null for characters it has no reading for, so such
                    // characters add nothing to the buffer.
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        if (pybf.length() == 0) {// characters that can not be resolved are treated as #
            return "#";
        }
        char ch = pybf.toString().trim().substring(0, 1).toCharArray()[0];
        // The ranges are 'A' to 'Z' and 'a' to 'z'; for example, a name starting with "3" gives
        // "#", while "x-ray" gives "x".
        if ((ch > 64 && ch < 91) || (ch > 96 && ch < 123)) {// anything not starting with a letter is grouped under #
            return pybf.toString().replaceAll("\\W", "").trim().substring(0, 1);
        } else {
            return "#";
        }
    }

    /**
     * @param target stations to group
     * @return the stations grouped by the upper-case first letter of their names
     */
    public static Map<String, List<PemissionTreeBean>> getStationCategory(
            List<PemissionTreeBean> target) {
        if (target == null) {
            return null;
        }
        Map<String, List<PemissionTreeBean>> map =
                new HashMap<String, List<PemissionTreeBean>>();
        String firstSpell;
        for (PemissionTreeBean bean : target) {
            // The key is upper-cased, so "apple" and "Avocado" both land under "A", and names that
            // resolve to "#" share one group.
            firstSpell = getFirstSpell(bean.getNodeName()).toUpperCase();

            if (map.get(firstSpell) == null) {
                map.put(firstSpell, new ArrayList<PemissionTreeBean>());
            }
            map.get(firstSpell).add(bean);
        }

        return map;
    }

    /**
     * Builds a list of the stations sorted by first letter, with a header node
     * named by the letter before each group.
     *
     * @param target stations to group
     * @param check if not null, receives the position of each header node by letter
     * @return the grouped list, or null if there is nothing to group
     */
    public static List<PemissionTreeBean> getCheckStation(
            List<PemissionTreeBean> target, Map<String, Integer> check) {
        Map<String, List<PemissionTreeBean>> map = getStationCategory(target);
        if (map == null || map.size() == 0) {
            return null;
        }
        // HashMap keys have no order, so they are copied and sorted; "#" sorts before the letters
        // because its char code is lower than 'A'.
        Set<String> spells = map.keySet();
        List<String> spellList = new ArrayList<String>();
        for (String string : spells) {
            spellList.add(string);
        }
        Collections.sort(spellList);
        List<PemissionTreeBean> checkTarget = new ArrayList<PemissionTreeBean>();
        PemissionTreeBean tempNodeBean;
        List<PemissionTreeBean> tempList;
        // Each group is preceded by a new node that carries only the letter as its name. For
        // example, groups A with two stations and B with one give [A, a1, a2, B, b1], and check
        // receives A→0 and B→3.
        for (String key : spellList) {
            tempNodeBean = new PemissionTreeBean();
            tempNodeBean.setNodeName(key);
            checkTarget.add(tempNodeBean);
            tempList = map.get(key);
            if (check != null) {
                check.put(key, checkTarget.size() - 1);
            }
            for (PemissionTreeBean bean : tempList) {
                checkTarget.add(bean);
            }
        }
        // Only the temporary grouping map is cleared; the returned list holds the same station
        // objects that were passed in.
        map.clear();
        return checkTarget;
    }

    /**
     * by default return the original data directly contacts
     */
    private void parseQwertyInputNull() {

        // Resets every node and each multiple-number sub-contact to the unsearched state.
        // Sub-contacts marked hidden are reset but left out of the list. The no-result memory is
        // also cleared, so the next typed input always runs a real search.
        if (mSearchContacts != null ) {
            mSearchContacts.clear();
        } else {
            mSearchContacts = new ArrayList<PemissionTreeBean>();
        }
        for (PemissionTreeBean node : mBaseContacts) {
            node.setmSearchByType(PemissionTreeBean.SearchByType.SearchByNull);
            node.clearMatchKeywords();
            mSearchContacts.add(node);
            if (node.getmMultipleNumbersContacts().size() > 0) {
                for (PemissionTreeBean item : node.getmMultipleNumbersContacts()) {
                    item.setmSearchByType(PemissionTreeBean.SearchByType.SearchByNull);
                    item.clearMatchKeywords();
                    if (!item.isHideMultipleContacts()) {
                        mSearchContacts.add(item);
                    }
                }
            }

        }
        mFirstNoSearchResultInput.delete(0,
                mFirstNoSearchResultInput.length());
        Log.i(TAG, "null==search,mFirstNoSearchResultInput.length()="
                + mFirstNoSearchResultInput.length());
    }

    /**
     * clear mSelectedContactsHashMap
     */
    public void clearSelectedContacts() {
        if(mSelectedContactsHashMap == null) {
            mSelectedContactsHashMap = new HashMap<String, PemissionTreeBean>();
        } else {
            mSelectedContactsHashMap.clear();
        }

    }

    /**
     * On first construction every field is null, so this allocates empty containers; on later
     * calls the same objects are emptied instead of replaced.
     */
    private void initContactsHelper() {
        if (mBaseContacts == null) {
            mBaseContacts = new ArrayList<PemissionTreeBean>();
        } else {
            mBaseContacts.clear();
        }
        if (mSearchContacts == null) {
            mSearchContacts = new ArrayList<PemissionTreeBean>();
        } else {
            mSearchContacts.clear();
        }

        if (mFirstNoSearchResultInput == null) {
            mFirstNoSearchResultInput = new StringBuffer();
        } else {
            mFirstNoSearchResultInput.delete(0,
                    mFirstNoSearchResultInput.length());
        }

        if(mSelectedContactsHashMap == null) {
            mSelectedContactsHashMap = new HashMap<String, PemissionTreeBean>();
        } else {
            mSelectedContactsHashMap.clear();
        }
    }

    private boolean isSearching() {
        // A task that is only PENDING or already FINISHED does not count, so a second load is only
        // refused while doInBackground is actually running.
        return mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Merges nodes by node ID and sorts those whose name starts with a Han character and the rest
     * separately by first pinyin letter, then inserts the rest into the first list. Any exception
     * is logged, and the nodes gathered before it are still returned.
     */
    private List<PemissionTreeBean> loadContacts(
            List<PemissionTreeBean> allStations) {
        List<PemissionTreeBean> kanjiContacts = new ArrayList<PemissionTreeBean>();
        HashMap<String, PemissionTreeBean> kanjiContactsById = new HashMap<String, PemissionTreeBean>();
        List<PemissionTreeBean> otherContacts = new ArrayList<PemissionTreeBean>();
        HashMap<String, PemissionTreeBean> otherContactsById = new HashMap<String, PemissionTreeBean>();
        List<PemissionTreeBean> result = new ArrayList<PemissionTreeBean>();
        if (null == allStations) {
            return result;
        }

        try {
            for (PemissionTreeBean station : allStations) {
                // Nodes with an empty name are skipped, which also keeps the charAt(0) check
                // further down from running on an empty name.
                if ("".equals(station.getNodeName()))
                    continue;

                String nodeId = station.getNodeID();
                String nodeName = station.getNodeName();
                // The value stored as the phone number is the node name, so number searches run
                // against node names.
                String phone = station.getNodeName();

                boolean containKj = kanjiContactsById.containsKey(nodeId);
                boolean containOt = otherContactsById.containsKey(nodeId);
                // A repeated node ID never creates a second contact; its name is added as a
                // further number on the contact created first.
                if (containKj) {
                    PemissionTreeBean tempNode = kanjiContactsById.get(nodeId);
                    tempNode.addPhoneNumber(phone);
                } else if (containOt) {
                    PemissionTreeBean tempNode = otherContactsById.get(nodeId);
                    tempNode.addPhoneNumber(phone);
                } else {
                    PemissionTreeBean contact = new PemissionTreeBean(nodeName,
                            nodeId,phone);
                    contact.setNodeType(station.getNodeType());
                    PinyinUtil.chineseStringToPinyinUnit(
                            contact.getNodeName(), contact.getmNamePinyinUnits());
                    if (PinyinUtil.isKanji(contact.getNodeName().charAt(0))) {
                        kanjiContactsById.put(nodeId, contact);
                    } else {
                        otherContactsById.put(nodeId, contact);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "ContactsHelper loadContacts exception", e);
        }

        // HashMap values come out in no set order; Collections.sort is stable, so contacts with
        // the same first letter keep that arbitrary order.
        kanjiContacts.addAll(kanjiContactsById.values());
        otherContacts.addAll(otherContactsById.values());
        sortByFirstLetter(kanjiContacts);
        sortByFirstLetter(otherContacts);
        // insert the non-kanji contacts among the kanji contacts by first letter
        result.addAll(kanjiContacts);
        boolean needAdd = false;
        int kanjiSize = 0;
        // Both lists are sorted, so the scan for each non-Han contact resumes at the kanjiSize
        // counter instead of at zero. It stops before the first entry with a greater first letter,
        // which puts the contact after Han contacts sharing its letter. For example, Han letters
        // [B, D] and other [C]: B is not greater, D is, so C is inserted at index 1, giving [B, C,
        // D], and the next scan starts at index 2.
        for (int j = 0; j < otherContacts.size(); j++) {
            String otherJ = PinyinUtil.getFirstLetter(otherContacts.get(j)
                    .getmNamePinyinUnits());
            int i = kanjiSize;
            for (; i < result.size(); i++) {
                String otherI = PinyinUtil.getFirstLetter(result.get(i)
                        .getmNamePinyinUnits());
                kanjiSize++;
                if (otherI.charAt(0) > otherJ.charAt(0)) {
                    needAdd = true;
                    break;
                } else {
                    needAdd = false;
                }
            }
            // If no later entry has a greater letter, the contact is appended at the end, and the
            // counter moves past it.
            if (i >= result.size()) {
                needAdd = true;
                kanjiSize++;
            }
            if (needAdd) {
                result.add(i, otherContacts.get(j));
                needAdd = false;
            }
        }
        return result;
    }

    private static void sortByFirstLetter(List<PemissionTreeBean> list) {
        Collections.sort(list, new Comparator<PemissionTreeBean>() {
            @Override
            public int compare(PemissionTreeBean a, PemissionTreeBean b) {
                // The difference of two chars always fits in an int, so subtracting them gives a
                // correct ascending order by first letter.
                return PinyinUtil.getFirstLetter(a.getmNamePinyinUnits()).charAt(0)
                        - PinyinUtil.getFirstLetter(b.getmNamePinyinUnits()).charAt(0);
            }
        });
    }

    /**
     * Runs on the UI thread after the background load. The old base list is emptied and the
     * no-result memory reset, because earlier misses say nothing about the new data. The new list
     * is then copied over with duplicates removed by node ID.
     */
    private void parseContacts(List<PemissionTreeBean> list) {
        if (mBaseContacts == null) {
            return;
        }
        mBaseContacts.clear();
        mFirstNoSearchResultInput.delete(0,
                mFirstNoSearchResultInput.length());
        int baseSize = mBaseContacts.size();
        for (PemissionTreeBean b :list) {
            // For a node ID already present, only the node type of the earlier entry is updated,
            // and the later node is dropped. baseSize is refreshed after each add, so later nodes
            // are compared against every node already added.
            if (mBaseContacts.size() != 0) {
                int j = 0;
                for (j = 0; j < baseSize; j++) {
                    if (b.getNodeID().equals(mBaseContacts.get(j).getNodeID())) {
                        // already present: only update the node type
                        mBaseContacts.get(j).setNodeType(b.getNodeType());
                        break;
                    }
                }
                if(j == baseSize){
                    mBaseContacts.add(b);
                    baseSize = mBaseContacts.size();
                }
            } else {
                mBaseContacts.add(b);
                baseSize = mBaseContacts.size();
            }
        }
    }

    // clear all public contacts lists
    public void clearContacts() {
        // Empties the same list objects instead of replacing them, so references taken from
        // getBaseContacts or getSearchContacts become empty too; a load that is still running will
        // refill the base list when it finishes.
        if (mBaseContacts != null) {
            mBaseContacts.clear();
        }
        if (mSearchContacts != null) {
            mSearchContacts.clear();
        }
        if (mFirstNoSearchResultInput != null) {
            mFirstNoSearchResultInput.delete(0,
                    mFirstNoSearchResultInput.length());
        }

        if(mSelectedContactsHashMap != null) {
            mSelectedContactsHashMap.clear();
        }
    }
}
