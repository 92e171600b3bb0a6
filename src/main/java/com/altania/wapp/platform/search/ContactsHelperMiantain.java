/*
 * Holds one shared instance with a list of station entries, typed as contacts. It loads that list
 * in the background, filters it by keyboard input, and also builds lists grouped by initial
 * letter. startLoadContacts runs loadContacts on an AsyncTask worker; on the main thread
 * parseContacts then merges the result into mBaseContacts by sid. parseQwertyInputSearchContacts
 * rebuilds mSearchContacts from mBaseContacts, either by pinyin matching or by substring on the
 * first number. It also remembers the first input that found nothing, so longer inputs containing
 * it are not searched again. The static helpers use pinyin4j to turn names into initials;
 * getCheckStation depends on the static flag that getStationCategory sets just before it.
 */
package com.altania.wapp.platform.search;

import android.os.AsyncTask;
import android.util.Log;

import com.altania.wapp.ui.maintain.MiantainStationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * <br>类描述: 联系人辅助类 <br>功能详细描述:
 * 
 */
public class ContactsHelperMiantain
{

	/**
	 * Created on the first getInstance call and dropped by destroy; every instance method works on
	 * this one object's lists.
	 */
	private static ContactsHelperMiantain mInstance = null;

	/** 当前全部的联系人列表 */
	private List<MiantainStationList.ItemEntity> mBaseContacts = null;

	/** 匹配搜索关键词之后的联系人列表 */
	private List<MiantainStationList.ItemEntity> mSearchContacts = null;

	/**
	 * 搜索第一个搜索无结果的关键词，该关键词必须是以前的有结果的超集 <br>
	 * 该关键词用于减少非必要的搜索调用
	 */
	private StringBuffer mFirstNoSearchResultInput = null;

	/** 加载的异步Task */
	private AsyncTask<Object, Object, List<MiantainStationList.ItemEntity>> mLoadTask = null;

	private static final String TAG = "ContactsHelper4";

	/** 联系人选中项的容器 */
	private  HashMap<String, MiantainStationList.ItemEntity> mSelectedContactsHashMap = null;

	/**
	 * param:allStations加载的联系人列表
	 * <p>
	 * <br>描述: 开始加载联系人列表<br>
	 * <br>
	 */
	public boolean startLoadContacts(final List<MiantainStationList.ItemEntity> allStations)
	{
		// Only a task whose status is RUNNING blocks a new load; in that case nothing is started
		// and false tells the caller so.
		if (isSearching())
		{
			return false;
		}
		// loadContacts runs on the worker thread, and parseContacts runs in onPostExecute on the
		// main thread. mBaseContacts is therefore changed on the main thread along this path.
		// mSearchContacts is not rebuilt here; a later parse call does that.
		mLoadTask = new AsyncTask<Object, Object, List<MiantainStationList.ItemEntity>>()
				{
			@Override
			protected List<MiantainStationList.ItemEntity> doInBackground(Object... params)
			{
				return loadContacts(allStations);
			}

			@Override
			protected void onPostExecute(List<MiantainStationList.ItemEntity> result)
			{
				parseContacts(result);
				super.onPostExecute(result);
				// Clearing the reference lets isSearching report false, so the next
				// startLoadContacts call can start.
				mLoadTask = null;
			}
				}.execute();

		// True only means the task was queued; mBaseContacts changes later, when onPostExecute
		// runs.
		return true;
	}


	/**
	 * <p>
	 * <br>描述: 构造函数，初始化成员列表<br>
	 * <br>
	 */
	private ContactsHelperMiantain()
	{
		// All lists are still null at this point, so each one is created here and later methods
		// can use them without null checks.
		initContactsHelper();
	}


	/**
	 * <p>
	 * <br>描述: 获取ContactsHelperMiantain
	 *      的唯一对象实例 <br>
	 * <br>
	 * @return ContactsHelperMiantain的唯一对象实例
	 */
	public static ContactsHelperMiantain getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ContactsHelperMiantain();
		}
		return mInstance;
	}

	/** 分类中是否存在"#"类 */
	private static boolean flag=false;

	/**
	 * <p>
	 * <br>描述: 清理单例的实例<br>
	 * <br>
	 */
	public void destroy()
	{
		// Only the static reference is dropped; this object's lists keep their content, and the
		// next getInstance builds a fresh, empty instance.
		if (mInstance != null)
		{
			mInstance = null;
		}
	}

	/**
	 * <p>
	 * <br>描述: 得到联系人列表<br>
	 * <br>
	 * @return 联系人列表
	 */
	public List<MiantainStationList.ItemEntity> getBaseContacts()
	{
		return mBaseContacts;
	}

	/**
	 * <p>
	 * <br>描述: 得到搜索结果的联系人列表<br>
	 * <br>
	 * @return 在搜索框中获取的联系人列表
	 */
	public List<MiantainStationList.ItemEntity> getSearchContacts()
	{
		return mSearchContacts;
	}

	/**
	 * <p>
	 * <br>描述:  搜索结果的联系人开始字母索引<br>
	 * <br>
	 * @param contacts 指定的联系人
	 * @return 联系人开始索引
	 */
	public int getSearchContactsIndex(MiantainStationList.ItemEntity contacts)
	{
		if (contacts == null)
		{
			return -1;
		}

		// Returns the position of the first search result whose name starts with the same
		// character as the given entry, or -1 if none does; e.g. results "Ab","Bc","Bd" and entry
		// "Bx" give 1.
		int i=-1;
		int size = mSearchContacts.size();
		for(int j=0;j<size;j++){
			if(contacts.stationName.charAt(0)== mSearchContacts.get(j).stationName.charAt(0)){
				i=j;
				break;
			}
		}
		return i;
	}

	/**
	 * <p>
	 * <br>描述: 得到联系人选中项的指定存储容器<br>
	 * <br>
	 * @return 联系人选中项的存储容器
	 */
	public HashMap<String, MiantainStationList.ItemEntity> getSelectedContacts()
	{
		return mSelectedContactsHashMap;
	}

	/**
	 * <p>
	 * <br>描述: 设置联系人选中项的指定存储容器<br>
	 * <br>
	 * @param selectedContacts 联系人选中项的存储容
	 */
	public void setSelectedContacts(
			HashMap<String, MiantainStationList.ItemEntity> selectedContacts)
	{
		// The caller's map object itself is stored, so clearSelectedContacts and clearContacts
		// later empty that same map.
		mSelectedContactsHashMap = selectedContacts;
	}

	/**
	 * <p>
	 * <br>描述: 解析Qwerty键盘的输入匹配到搜索结果列表mSearchContacts<br>
	 * <br>
	 * @param search Qwerty键盘的输入
	 */
	public void parseQwertyInputSearchContacts(String search)
	{
		// No input means no filter: parseQwertyInputNull restores the full list and forgets the
		// remembered no-result input.
		if (null == search)
		{
			parseQwertyInputNull();
			return;
		}

		// All whitespace is removed first, so "a b" is matched and remembered as "ab".
		String searchlen = search.replaceAll("\\s", "");
		// The buffer is non-empty only after a search that found nothing. If the new input
		// contains that text, e.g. stored "xq" and new "xqz", the search is skipped and
		// mSearchContacts stays as it was.
		if (mFirstNoSearchResultInput.length() > 0)
		{
			if (searchlen.contains(mFirstNoSearchResultInput.toString()))
			{
				Log.i(TAG, "no need  to search,null!=search,mFirstNoSearchResultInput.length()="
						+ mFirstNoSearchResultInput.length() + "[" + mFirstNoSearchResultInput+ "]"
						+ ";searchlen=" + searchlen.length() + "[" + searchlen + "]");
				return;
			}
			Log.i(TAG, "delete  mFirstNoSearchResultInput, null!=search,mFirstNoSearchResultInput.length()="
							+ mFirstNoSearchResultInput.length()+ "[" + mFirstNoSearchResultInput+ "]"
							+ ";searchlen=" + searchlen.length() + "[" + searchlen + "]");
			// Input that no longer contains the stored text, e.g. backspacing "xq" to "x", forgets
			// it so the search runs and a new empty result can be recorded.
			mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
		}

		parseQwertyInputNotNull(searchlen);
		// The buffer was emptied above whenever it held text, so this records the current input
		// each time the result is empty.
		if ((mSearchContacts.size() <= 0)&&(mFirstNoSearchResultInput.length() <= 0))
		{
			mFirstNoSearchResultInput.append(searchlen);
			Log.i(TAG, "no search result,null!=search,mFirstNoSearchResultInput.length()="
							+ mFirstNoSearchResultInput.length()+ "["+mFirstNoSearchResultInput+"]"
							+ ";searchlen=" + searchlen.length() + "["+searchlen+"]");
		}
	}

	/**
	 * <p>
	 * <br>描述: 解析Qwerty键盘的输入匹配到搜索结果列表mSearchContacts<br>
	 * <br>
	 * @param search Qwerty键盘的输入
	 */
	private void parseQwertyInputNotNull(String search)
	{
		// The list object is reused rather than replaced, so code holding the result of
		// getSearchContacts sees the new content.
		if (mSearchContacts != null)
		{
			mSearchContacts.clear();
		}
		else
		{
			mSearchContacts = new ArrayList<MiantainStationList.ItemEntity>();
		}
		// For each base entry the pinyin match is tried first and the number match only if it
		// fails. matchKeywords is filled by the pinyin match and stored on the entry for
		// highlighting.
		int size = mBaseContacts.size();
		for (int i = 0; i < size; i++)
		{
			List<PinyinUnit> namePinyinUnits = mBaseContacts.get(i).getNamePinyinUnits();
			StringBuffer matchKeywords = new StringBuffer();
			// (1)匹配拼音
			if (QwertyMatchPinyinUnits.matchPinyinUnits(namePinyinUnits, mBaseContacts.get(i).stationName, search, matchKeywords))
			{
				// 设置拼音匹配成功的关键词，用于UI的高亮处理
				mBaseContacts.get(i).setMatchKeywords(matchKeywords.toString());
				matchKeywords.delete(0, matchKeywords.length());

				// 加入当前组中最前面的联系人，即不被隐藏的联系人
				mSearchContacts.add(mBaseContacts.get(i));

				// 紧接着加入当前组中剩余的被隐藏的联系人
				if (mBaseContacts.get(i).getPhoneNumberList().size() > 1)
				{
					// After a pinyin hit, every sub-entry of a multi-number entry is appended
					// right after its parent with the parent's keywords, so the group stays
					// together.
					int multiSize = mBaseContacts.get(i).getMultipleNumbersContacts().size();
					for (int n = 0; n < multiSize; n++)
					{
						MiantainStationList.ItemEntity subContacts = mBaseContacts.get(i).getMultipleNumbersContacts()
								.get(n);
						subContacts.setMatchKeywords(mBaseContacts.get(i).getMatchKeywords().toString());
						mSearchContacts.add(subContacts);
					}
				}
			}
			else
			{ // (2)匹配联系人号码.
				// For entries built by loadContacts the first number is the station name itself,
				// so this is a substring test on the name.
				if (mBaseContacts.get(i).getPhoneNumberList().get(0).contains(search))
				{
					// 设置号码匹配成功的关键词，用于UI的高亮处理
					mBaseContacts.get(i).setMatchKeywords(search);

					// 加入当前组中最前面的联系人，即不被隐藏的联系人
					mSearchContacts.add(mBaseContacts.get(i));
				}

				// 紧接着加入当前组中剩余的被隐藏的联系人
				if (mBaseContacts.get(i).getPhoneNumberList().size() > 1)
				{
					int multiSize = mBaseContacts.get(i).getMultipleNumbersContacts().size();
					for (int n = 0; n < multiSize; n++)
					{
						// Each sub-entry is tested on its own first number and added only on a
						// hit, so a sub-entry can appear even when its parent did not match.
						MiantainStationList.ItemEntity subContacts = mBaseContacts.get(i).getMultipleNumbersContacts()
								.get(n);
						if (subContacts.getPhoneNumberList().get(0)
								.contains(search))
						{
							subContacts.setMatchKeywords(search);
							mSearchContacts.add(subContacts);
						}
					}
				}
			}
		}
	}
	/**
	 * @param chinese 中文字符串
	 * @return 返回中文的首字母
	 */
	public static String getFirstSpell(String chinese) {
		// Null or empty text falls into the "#" group.
		if(chinese==null||chinese.equals(""))
			return "#";
		StringBuffer pybf = new StringBuffer();
		String x = null;
		char[] arr = chinese.toCharArray();
		// Lowercase pinyin without tone marks, so each reading starts with a plain a–z letter.
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		// Characters above 128 are looked up as Chinese and take the first letter of their first
		// listed reading. A character with no reading sets x to "", which later forces "#".
		if (arr[0] > 128) {
			try {
				String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[0], defaultFormat);
				if (temp != null) {
					x=String.valueOf(temp[0].charAt(0));
				}else{
					x="";
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else {
			x = String.valueOf(arr[0]);
		}
		// Builds the initials of the whole name; characters of 128 and below are kept as they are,
		// and Chinese characters without a reading add nothing.
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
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
		// Empty when no character produced a letter or a kept character.
		if(pybf.length()==0)
			return "#";

		// "#" is returned unless the first character itself produced the first initial and that
		// initial is a word character. For example, "北京" gives x "b" and initials "bj", so "b";
		// "1号站" gives "1"; "(A)" starts with a non-word character and gives "#".
		String e=String.valueOf(pybf.toString().charAt(0));
		if(x.equals(e)&&!e.matches("\\W")){
			// e is already a word character, so removing non-word characters leaves it in front,
			// and the result is e.
			e = pybf.toString().replaceAll("\\W", "").trim();
			return e.substring(0,1);
		}
		else
			return "#";
	}

	/**
	 * @param chinese 中文字符串
	 * @return 返回每个字符的首字母（小写）
	 */
	public static String getFirstSpell2(String chinese) {
		// Unlike getFirstSpell, this returns the initials of every character, with ASCII
		// characters lowercased; e.g. "A站" gives "az".
		if(chinese==null||chinese.equals(""))
			return "#";
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
					if (temp != null) {
						pybf.append(temp[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}} else {
					pybf.append(String.valueOf(arr[i]).toLowerCase());
				}
		}

		return pybf.toString().trim();
	}

	/**
	 * Groups entries under the uppercase form of getFirstSpell, e.g. "北京" under "B" and "(x)"
	 * under "#". It sets the static flag when any "#" group exists; the map itself has no key
	 * order.
	 */
	public static Map<String, List<MiantainStationList.ItemEntity>> getStationCategory(List<MiantainStationList.ItemEntity> target) {
		if(target==null)
			return null;
		// The flag is shared by all callers and read by getCheckStation right after this call, so
		// the two must run in that order.
		flag=false;
		Map<String, List<MiantainStationList.ItemEntity>> category=new HashMap<String, List<MiantainStationList.ItemEntity>>();
		for(MiantainStationList.ItemEntity name:target){
			String temp=getFirstSpell(name.stationName);
			if(temp.equals("#")){
				flag=true;
			}
			temp=temp.toUpperCase();
			if(category.get(temp)==null)
				category.put(temp, new ArrayList<MiantainStationList.ItemEntity>());
			category.get(temp).add(name);
		}
		return category;
	}
	public static List<MiantainStationList.ItemEntity> getCheckStation(List<MiantainStationList.ItemEntity> target, Map<String, Integer> check){
		Map<String, List<MiantainStationList.ItemEntity>> category=getStationCategory(target);
		if(category==null||category.size()==0)
			return null;
		Set<String> keys=category.keySet();
		List<String> tkeys=new ArrayList<String>();
		for(String key:keys){
			tkeys.add(key);
		}
		// Keys are single ASCII word characters or "#"; "#" sorts below digits, letters and "_",
		// so when present it is at index 0.
		Collections.sort(tkeys);
		// "#"排序后位于最前，将其移到末尾
		if(flag==true&&tkeys.size()>1){
			// The "#" group is moved from the front to the end; a list holding only "#" is left as
			// it is.
			tkeys.remove(0);
			tkeys.add("#");
			flag=false;
		}
		// Builds a flat list with one header entry per key, whose stationName is the key, followed
		// by that group's members in input order. check maps each key to its header position. For
		// example, A with 2 members, B with 1 and # with 1 give A=0, B=3 and #=5.
		List<MiantainStationList.ItemEntity> res=new ArrayList<MiantainStationList.ItemEntity>();
		for(String str:tkeys){
			MiantainStationList.ItemEntity tmp=new MiantainStationList.ItemEntity();
			tmp.stationName=str;
			res.add(tmp);
			List<MiantainStationList.ItemEntity> tl=category.get(str);
			if(check!=null)
				check.put(str, res.size()-1);
			for(MiantainStationList.ItemEntity name:tl){
				res.add(name);
			}
		}
		category.clear();
		return res;
	}
	/**
	 * <p>
	 * <br>描述: 解析Qwerty键盘的输入匹配到搜索结果列表mSearchContacts
	 *  <br>
	 */
	private void parseQwertyInputNull()
	{
		// Shows every base entry with its highlight keywords cleared. Sub-entries follow their
		// parent unless marked hidden.
		if (mSearchContacts != null)
		{
			mSearchContacts.clear();
		}
		else
		{
			mSearchContacts = new ArrayList<MiantainStationList.ItemEntity>();
		}
		for (MiantainStationList.ItemEntity baseContacts : mBaseContacts)
		{
			baseContacts.clearMatchKeywords();
			mSearchContacts.add(baseContacts);
			if (baseContacts.getMultipleNumbersContacts().size() > 0)
			{
				for (MiantainStationList.ItemEntity multipleNumbersContacts : baseContacts
						.getMultipleNumbersContacts())
				{
					multipleNumbersContacts.clearMatchKeywords();
					if (!multipleNumbersContacts.isHideMultipleContacts())
					{
						mSearchContacts.add(multipleNumbersContacts);
					}
				}
			}
		}
		// Forgetting the no-result input here means the next typed text is always searched.
		mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
		Log.i(TAG, "null==search,mFirstNoSearchResultInput.length()="+ mFirstNoSearchResultInput.length());
	}

	/**
	 * <p>
	 * <br>描述: 清除已选中的联系人<br>
	 * <br>
	 */
	public void clearSelectedContacts()
	{
		// Creates the map if it is missing, so getSelectedContacts returns a usable map
		// afterwards.
		if (mSelectedContactsHashMap == null)
		{
			mSelectedContactsHashMap = new HashMap<String, MiantainStationList.ItemEntity>();
		}
		else
		{
			mSelectedContactsHashMap.clear();
		}
	}

	/**
	 * <p>
	 * <br>描述: 
	 *  初始化各个成员列表<br>
	 * <br>
	 */
	private void initContactsHelper()
	{
		// Each buffer is created when null and emptied otherwise, so the same method works for
		// first setup and for reset.
		if (mBaseContacts == null)
		{
			mBaseContacts = new ArrayList<MiantainStationList.ItemEntity>();
		}
		else
		{
			mBaseContacts.clear();
		}
		if (mSearchContacts == null)
		{
			mSearchContacts = new ArrayList<MiantainStationList.ItemEntity>();
		}
		else
		{
			mSearchContacts.clear();
		}
		if (mFirstNoSearchResultInput == null)
		{
			mFirstNoSearchResultInput = new StringBuffer();
		}
		else
		{
			mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
		}

		if (mSelectedContactsHashMap == null)
		{
			mSelectedContactsHashMap = new HashMap<String, MiantainStationList.ItemEntity>();
		}
		else
		{
			mSelectedContactsHashMap.clear();
		}
	}

	/**
	 * <p>
	 * <br>描述: 判断异步的搜索任务是否正在运行<br>
	 * <br>
	 * @return 搜索任务正在运行则返回true，否则返回false
	 */
	private boolean isSearching()
	{
		return ((mLoadTask != null) && (mLoadTask.getStatus() == AsyncTask.Status.RUNNING));
	}

	/**
	 * <p>
	 * <br>描述: 加载联系人<br>
	 * <br>
	 * @return 加载到的联系人列表
	 */
	private List<MiantainStationList.ItemEntity> loadContacts(List<MiantainStationList.ItemEntity> allStations)
	{
		// Entries are kept in two maps keyed by sid: names starting with a Chinese character and
		// all others. They are merged into one list at the end.
		List<MiantainStationList.ItemEntity> kanjiList = new ArrayList<MiantainStationList.ItemEntity>();

		Map<String, MiantainStationList.ItemEntity> kanjiMap = new HashMap<String, MiantainStationList.ItemEntity>();

		List<MiantainStationList.ItemEntity> otherList = new ArrayList<MiantainStationList.ItemEntity>();

		Map<String, MiantainStationList.ItemEntity> otherMap = new HashMap<String, MiantainStationList.ItemEntity>();

		List<MiantainStationList.ItemEntity> result = new ArrayList<MiantainStationList.ItemEntity>();

		// A null input yields an empty list, never null, so parseContacts can iterate it.
		if(allStations==null) {
			return result;
		}

		try
		{
			for (MiantainStationList.ItemEntity station : allStations)
			{
				// Entries with an empty name are skipped; the kanji test below reads the name's
				// first character.
				if("".equals(station.stationName)){
					continue;
				}
				String id = station.sid;

				String stationName = station.stationName;

				String installCapacity = station.installCapacity;

				String todayPower = station.todayPower;

				// The value stored as the entry's number is the station name.
				String phoneNum = station.stationName;

				String perPower = station.perPower;

				String perTime = station.perTime;

				String deviceAlarmNum = station.deviceAlarmNum;

				String limitAlarmNum = station.limitAlarmNum;

				String inefficientAlarmNum = station.inefficientAlarmNum;

				// A repeated sid adds its name as an extra number to the first entry with that sid
				// instead of creating a second entry.
				boolean containsKanji = kanjiMap.containsKey(id);

				boolean containsOther = otherMap.containsKey(id);

				// 同一id的电站合并到已存在的条目中
				if (containsKanji)
				{
					kanjiMap.get(id).addPhoneNumber(phoneNum);
				}
				else if (containsOther)
				{
					otherMap.get(id).addPhoneNumber(phoneNum);
				}
				else
				{
					MiantainStationList.ItemEntity contacts = new MiantainStationList.ItemEntity(id,
							stationName,
							phoneNum, installCapacity, todayPower, perPower, perTime, deviceAlarmNum, limitAlarmNum, inefficientAlarmNum);

					// 中文联系人名转为拼音
					String name = contacts.stationName;

					// Fills the entry's pinyin units, which the pinyin search and getFirstLetter
					// read later.
					PinyinUtil.chineseStringToPinyinUnit(name, contacts.getNamePinyinUnits());

					if (PinyinUtil.isKanji(name.charAt(0)))
					{
						kanjiMap.put(id, contacts);
					}
					else
					{
						otherMap.put(id, contacts);
					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception ends the loop, but the entries gathered before it are still returned.
			Log.e(TAG, "ContactsHelper loadContacts exception", e);
		}

		// HashMap values come in no defined order, so neither group is sorted by name here.
		kanjiList.addAll(kanjiMap.values());
		otherList.addAll(otherMap.values());

		result.addAll(kanjiList);

		// 将非汉字开头的条目按首字母插入到结果列表中
		boolean insertAfter;
		int insertIndex = 0;
		// Each non-Chinese entry is inserted before the first result whose first letter has a
		// higher char code, scanning from insertIndex. For example, with [b, d] and "c", the scan
		// stops at d and gives [b, c, d]. insertIndex moves on with every position scanned, so
		// later entries start further along.
		for (int i = 0; i < otherList.size(); i++)
		{
			insertAfter = false;

			String first = PinyinUtil.getFirstLetter(otherList.get(i).getNamePinyinUnits());

			int index = 0;

			for (index = insertIndex + 0; index < result.size(); index++)
			{
				insertIndex++;

				String firstOther = PinyinUtil.getFirstLetter(result.get(index).getNamePinyinUnits());

				if ((int) firstOther.charAt(0) > (int) first.charAt(0))
				{
					insertAfter = true;
					break;
				}
			}

			// When the scan passes the end, index equals the list size and the entry is appended;
			// in both paths insertAfter is true, so every entry is added.
			if (index >= result.size())
			{
				insertIndex++;
				insertAfter = true;
			}

			if (insertAfter)
			{
				result.add(index, otherList.get(i));

				insertAfter = false;
			}

		}

		return result;
	}

	/**
	 * <p>
	 * <br>描述: 解析加载到的联系人<br>
	 * <br>
	 * @param contacts 加载到的联系人列表
	 */
	private void parseContacts(List<MiantainStationList.ItemEntity> contacts)
	{
		// Merges loaded entries into the existing list by sid. A matching entry has only its
		// capacity, power, time and alarm fields updated; its name, numbers and pinyin stay.
		// Unknown sids are appended.
		if (mBaseContacts == null)
		{
			return;
		}
		// The base list may change, so a remembered no-result input no longer holds.
		mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());

		// size is refreshed after each append, so a newly added entry is also checked against
		// later entries with the same sid.
		int size = mBaseContacts.size();
		int len;
		for (MiantainStationList.ItemEntity contact : contacts)
		{
			if (mBaseContacts.size() == 0)
			{
				mBaseContacts.add(contact);
				size = mBaseContacts.size();
				continue;
			}

			for (len = 0; len < size; len++)
			{
				if (!contact.sid.equals(mBaseContacts.get(len).sid))
				{
					continue;
				}
				mBaseContacts.get(len).installCapacity = contact.installCapacity;
				mBaseContacts.get(len).todayPower = contact.todayPower;
				mBaseContacts.get(len).perPower = contact.perPower;
				mBaseContacts.get(len).perTime = contact.perTime;
				mBaseContacts.get(len).deviceAlarmNum = contact.deviceAlarmNum;
				mBaseContacts.get(len).limitAlarmNum = contact.limitAlarmNum;
				mBaseContacts.get(len).inefficientAlarmNum = contact.inefficientAlarmNum;

				break;
			}

			// len reaches size only when no existing entry had this sid.
			if (len == size)
			{
				mBaseContacts.add(contact);

				size = mBaseContacts.size();
			}
		}
	}

	/**
	 * <p>
	 * <br>描述: 清空联系人相关信息<br>
	 * <br>
	 */
	public void clearContacts()
	{
		// The lists are emptied, not replaced, so references obtained earlier stay valid but
		// become empty; this includes a map passed to setSelectedContacts.
		if (mBaseContacts != null)
		{
			mBaseContacts.clear();
		}
		if (mSearchContacts != null)
		{
			mSearchContacts.clear();
		}
		if (mFirstNoSearchResultInput != null)
		{
			mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
		}
		if (mSelectedContactsHashMap != null)
		{
			mSelectedContactsHashMap.clear();
		}
	}
}
