/*
 * Collects the messages returned by the server into one list of MessageInfo entries. parseJson
 * builds one entry per element of the "data" array, and fillSimulationData adds two fixed demo
 * entries. The server status starts as OK and is replaced through setServerRet.
 */
package com.altania.wapp.business.ticketmgr.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.operation.OptUserDataBuilder;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.LocalData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxBean extends OptUserDataBuilder {
	protected ServerRet serverRet = ServerRet.OK;
	/**
	 * Both parseJson and fillSimulationData append to this list without clearing it first, so
	 * calling either twice leaves duplicate entries.
	 */
	private List<MessageInfo> list=new ArrayList<>();

	public List<MessageInfo> getList() {
		return list;
	}

	public void setList(List<MessageInfo> list) {
		this.list = list;
	}

	/**
	 * 返回服务器状态
	 * 
	 * @return
	 */
	public ServerRet getServerRet() {
		// Returns OK unless setServerRet has stored a different value.
		return serverRet;
	}

	/**
	 * Plain holder for one message. readflag is set only by the constructor, while isRead is set
	 * separately by parseJson; the two values are independent, and toString prints only readflag.
	 */
	public static class MessageInfo {

		private String id;
		private String sid;
		private String user;
		private String taskid;
		private String message;
		private String msgType;
		private String time;
		private int readflag;
		private int isRead;

		public int getIsRead() {
			return isRead;
		}

		public void setIsRead(int isRead) {
			this.isRead = isRead;
		}

		public int getReadflag() {
			return readflag;
		}

		public void setReadflag(int readflag) {
			this.readflag = readflag;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public MessageInfo(String id, String sid, String user, String taskid, String message, String msgType, String time,int flag) {
			this.id = id;
			this.sid = sid;
			this.user = user;
			this.taskid = taskid;
			this.message = message;
			this.msgType = msgType;
			this.time = time;
			this.readflag=flag;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getTaskid() {
			return taskid;
		}

		public void setTaskid(String taskid) {
			this.taskid = taskid;
		}

		public String getMsgType() {
			return msgType;
		}

		public void setMsgType(String msgType) {
			this.msgType = msgType;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		@Override
		public String toString() {
			return "MessageInfo{" +
					"id='" + id + '\'' +
					", sid='" + sid + '\'' +
					", user='" + user + '\'' +
					", taskid='" + taskid + '\'' +
					", message='" + message + '\'' +
					", msgType='" + msgType + '\'' +
					", time='" + time + '\'' +
					", readflag=" + readflag +
					'}';
		}
	};


	/**
	 * 从json中解析消息列表
	 *
	 * @return
	 */
	@Override
	public boolean parseJson(JSONObject jsonData) throws Exception {
        Log.i("asasdfasdfas","MessageBoxBean paresJson");
		// A null object returns false before anything is added, so the list keeps its previous
		// contents.
		if (null == jsonData) {
			return false;
		}
		JSONReader reader = new JSONReader(jsonData);
		// Each element of the "data" array must be a JSON object; array.getJSONObject throws for
		// any other element, and that exception ends parsing with the entries added so far kept.
		JSONArray array = reader.getJSONArray("data");
		for (int iIndex = 0, iLength = array.length(); iIndex < iLength; iIndex++) {
			// The entry starts with all fields null and readflag 0; the setters then fill it, so a
			// parsed entry keeps readflag 0 and takes its read state from "isRead".
			MessageInfo info = new MessageInfo(null, null, null, null, null, null, null,0);
			JSONObject itemJson = array.getJSONObject(iIndex);
			JSONReader itemReader = new JSONReader(itemJson);
			info.setId(itemReader.getString("id"));
			info.setSid(itemReader.getString("sid"));
			info.setMsgType(itemReader.getString("msgType"));
			info.setMessage(itemReader.getString("message"));
			info.setUser(itemReader.getString("user"));
			info.setTaskid(itemReader.getString("taskid"));
			info.setTime(itemReader.getString("time"));
			info.setIsRead(itemReader.getInt("isRead"));
			list.add(info);
		}

		return true;
	}

	/**
	 * 测试时使用的数据
	 * 
	 * @return
	 */
	@Override
	public boolean fillSimulationData(Object reqData) {
		// reqData is ignored. Both demo entries take the current login user name from LocalData,
		// and their isRead stays at its default of 0.
		MessageInfo info = new MessageInfo("1", "2113", LocalData.getInstance().getLoginUserName(), "taskId1", "这里是demo1描述:告警类型", "1", "2015-12-12 12:12:12",0);
		list.add(info);
		info = new MessageInfo("2", "2113", LocalData.getInstance().getLoginUserName(), "taskId2", "这里是demo2描述：缺陷类型", "4", "2015-12-12 13:13:13",0);
		list.add(info);
		return true;
	}

	/**
	 * 外部设置返回结果
	 */
	@Override
	public void setServerRet(ServerRet ret) {
		serverRet = ret;
	}

	/**
	 * Relies on the list's own toString, which prints each MessageInfo through
	 * MessageInfo.toString.
	 */
	@Override
	public String toString() {
		return "MessageBoxBean{" +
				"list=" + list +
				'}';
	}
};
