/*
 * Holds the reply to PatrolMgrImpl.getAnnexTaskRecord: a saved patrol record with its steps, item
 * results and image file names. parseJson reads the update time, then three arrays from
 * data.listValue, each copied in order into a freshly sized array, and the return code arrives
 * separately through setServerRet. The base info map and attachment folder fields are not filled
 * by parsing and change only through their accessors. It also defines the attachment and archive
 * folder paths on external storage.
 */
package com.altania.wapp.business.patrol;

import android.os.Environment;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.business.patrol.entity.PatrolStep;
import com.altania.wapp.platform.util.JSONReader;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatrolUnfinishedReport extends MtrUserDataBuilder{

	/**
	 * Top-level key of the server update time, read by parseJson into mUpdataTime.
	 */
	public static final String KEY_UPDATE_TIME = "updataTime";
	
	long mUpdataTime;

	/**
	 * json值key-步骤列表
	 */
	public static final String KEY_AANNEX_STEPS = "AnnexSteps";

	/**
	 * json值key-步骤编码
	 */
	public static final String KEY_ANNEX_STEPS = "annexSteps";

	/**
	 * Step elements read stepTime as a long and the remark as a string.
	 */
	public static final String KEY_STEP_TIME = "stepTime";

	/**
	 * "remark" is read for both steps and items.
	 */
	public static final String KEY_REMARK = "remark";

	/**
	 * json值key-条目列表
	 */
	public static final String KEY_ANNEX_ITEM_REPORT = "AnnexItemsReport";

	/**
	 * Keys inside each element of the item list; the item result comes from annexResult and is
	 * read as an int.
	 */
	public static final String KEY_ANNEX_ITEM_ID = "annexItemId";

	public static final String KEY_ANNEX_ITEM_NAME = "annexItemName";

	public static final String KEY_ANNEX_RESULT = "annexResult";

	public static final String KEY_LIST_VALUE = "listValue";

	/**
	 * Key of the list of image file names, read as plain strings.
	 */
	public static final String KEY_ANNEX_REPORT_END_RES_LIST = "annexReportEndReslist";
	
	/**
	 * Both paths are built once, when the class is initialized, from the external storage
	 * directory followed by wapp and a subfolder; no folder is created here.
	 */
	public static final String PATROL_ATTACH_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator +
			"wapp" + File.separator +"Attachs";
	
	public static final String PATROL_ATTACH_ZIP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator +
			"wapp" + File.separator +"AttachsZip";

	/**
	 * 除了图片外的其他巡视结果信息
	 */
	private Map<String, String> mBaseInfo = new HashMap<String, String>();
	

	/**
	 * 巡视步骤
	 */
	private PatrolStep[] mSteps;
	
	/**
	 * 巡视条目
	 */
	private PatrolItem[] mItems;

	/**
	 * 巡视所拍图片的文件名
	 */
	private String[] mImgs;

	/**
	 * 获取除了图片外的其他巡视结果信息
	 * @return 除了图片外的其他巡视结果信息
	 */
	public Map<String, String> getBaseInfo() {
		return mBaseInfo;
	}

	/**
	 * @param baseInfo 除了图片外的其他巡视结果信息
	 */
	public void setBaseInfo(Map<String, String> baseInfo) {
		// Replaces the map rather than copying it, so later changes to the caller's map show
		// through, and null is stored as given.
		this.mBaseInfo = baseInfo;
	}

	/**
	 * 获取巡视步骤
	 * @return 巡视报告步骤
	 */
	public PatrolStep[] getSteps() {
		return mSteps;
	}

	/**
	 * @param steps 巡视报告步骤
	 */
	public void setSteps(PatrolStep[] steps) {
		this.mSteps = steps;
	}

	/**
	 * 获取巡视报告条目
	 * @return 巡视报告条目
	 */
	public PatrolItem[] getItems() {
		return mItems;
	}

	/**
	 * @param items 巡视报告条目
	 */
	public void setItems(PatrolItem[] items) {
		this.mItems = items;
	}

	/**
	 * 获取巡视所拍图片的文件名
	 * @return 巡视所拍图片的文件名
	 */
	public String[] getmImgs() {
		return mImgs;
	}

	/**
	 * @param mImgs 巡视现场所拍图片的文件名
	 */
	public void setmImgs(String[] mImgs) {
		this.mImgs = mImgs;
	}

	/**巡视附件的路径
	 * @return 巡视模块的附件目录
	 */
	public String getAttachsFile() {
		return mAttachsFile;
	}

	/** 设置巡视模块的附件目录
	 * @param attachs 巡视模块的附件目录
	 */
	public void setAttachsFile(String attachs) {
		this.mAttachsFile = attachs;
	}

	/**
	 * 巡视模块的附件目录
	 */
	private String mAttachsFile;

	@Override
	public String toString() {
		return "PatrolUnfinishedReport{" +
				"mBaseInfo=" + mBaseInfo +
				", mSteps=" + Arrays.toString(mSteps) +
				", mItems=" + Arrays.toString(mItems) +
				", mImgs=" + Arrays.toString(mImgs) +
				", mAttachsFile='" + mAttachsFile + '\'' +
				'}';
	}

	@Override
	public boolean parseJson(JSONObject json) throws Exception {
		if(null == json) return false;
		JSONReader reader = new JSONReader(json);
		mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
		// Steps, items and image names are read in that order, all from data.listValue.
		JSONObject data = reader.getJSONObject("data");
		JSONReader listReader = new JSONReader(data.getJSONObject(KEY_LIST_VALUE));
		
		//巡视步骤
		JSONArray jsonArray = listReader.getJSONArray(KEY_AANNEX_STEPS);
		int size = jsonArray.length();
		mSteps = new PatrolStep[size];
		for(int i = 0; i < size; i++){
			PatrolStep step = new PatrolStep();
			json = jsonArray.getJSONObject(i);
			reader = new JSONReader(json);
			// The step code is taken from the "annexSteps" key inside each element, while the
			// array itself came from "AnnexSteps"; the two keys differ only in case.
			step.setStepCode(reader.getInt(KEY_ANNEX_STEPS));
			step.setStepTime(reader.getLong(KEY_STEP_TIME));
			step.setStepRemark(reader.getString(KEY_REMARK));
			mSteps[i] = step;
		}
		//巡视条目
		jsonArray = listReader.getJSONArray(KEY_ANNEX_ITEM_REPORT);
		size = jsonArray.length();
		mItems = new PatrolItem[size];
		for(int i = 0; i < size; i++){
			mItems[i] = new PatrolItem();
			json = jsonArray.getJSONObject(i);
			reader = new JSONReader(json);
			mItems[i].setAnnexItemId(reader.getString(KEY_ANNEX_ITEM_ID));
			mItems[i].setAnnexItemName(reader.getString(KEY_ANNEX_ITEM_NAME));
			mItems[i].setAnnexItemResult(reader.getInt(KEY_ANNEX_RESULT));
			mItems[i].setAnnexItemRemark(reader.getString(KEY_REMARK));
		}
		//图片
		jsonArray = listReader.getJSONArray(KEY_ANNEX_REPORT_END_RES_LIST);
		size = jsonArray.length();
		// Image entries are plain strings stored as given; an empty array gives a zero-length
		// mImgs.
		mImgs = new String[size];
		for(int i = 0; i < size; i++){
			mImgs[i] = jsonArray.getString(i);
		}
		return true;
	}

	@Override
	public void setServerRet(ServerRet serverRet) {
		mRetCode = serverRet;

	}

	/**
	 * 返回码
	 */
	ServerRet mRetCode;
	
	public ServerRet getRetCode() {
		return mRetCode;
	}

	@Override
	public boolean fillSimulationData(Object reqObj) {
		// Returns false and fills nothing, so a simulated reply leaves every field at its default.
		return false;
	}
}
