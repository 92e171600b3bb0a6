package com.altania.wapp.business.ticketmgr.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.operation.OptUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the push message history as newer servers send it: the "list" of messages and the
 * count of unread ones ("notReadNum"). serverRet starts as OK until setServerRet is called.
 */
public class NewMessageBoxBean extends OptUserDataBuilder {
	protected ServerRet serverRet = ServerRet.OK;

	private List<NewMessageInfo> list = new ArrayList<NewMessageInfo>();

	private int notReadNum;

	public List<NewMessageInfo> getList() {
		return list;
	}

	public int getNotReadNum() {
		return notReadNum;
	}

	public ServerRet getServerRet() {
		return serverRet;
	}

	/**
	 * One message. isRead is 1 (MessageSQLiteHelper.HAS_READ) for a read message; sendTime is in
	 * epoch milliseconds.
	 */
	public static class NewMessageInfo {
		private String id;
		private String sid;
		private String msgType;
		private String message;
		private String taskid;
		private String sendTime;
		private int isRead;

		public String getId() {
			return id;
		}

		public String getSid() {
			return sid;
		}

		public String getMsgType() {
			return msgType;
		}

		public String getMessage() {
			return message;
		}

		public String getTaskid() {
			return taskid;
		}

		public String getSendTime() {
			return sendTime;
		}

		public int getIsRead() {
			return isRead;
		}

		public void setIsRead(int isRead) {
			this.isRead = isRead;
		}
	}

	@Override
	public boolean parseJson(JSONObject jsonData) throws Exception {
		if (null == jsonData) {
			return false;
		}
		JSONReader reader = new JSONReader(jsonData);
		notReadNum = reader.getInt("notReadNum");
		if (notReadNum == Integer.MIN_VALUE) {
			notReadNum = 0;
		}
		JSONArray array = reader.getJSONArray("list");
		List<NewMessageInfo> messages = new ArrayList<NewMessageInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONReader itemReader = new JSONReader(array.getJSONObject(i));
			NewMessageInfo info = new NewMessageInfo();
			info.id = itemReader.getString("id");
			info.sid = itemReader.getString("sid");
			info.msgType = itemReader.getString("msgType");
			info.message = itemReader.getString("message");
			info.taskid = itemReader.getString("taskid");
			info.sendTime = itemReader.getString("sendTime");
			info.isRead = itemReader.getInt("isRead");
			messages.add(info);
		}
		list = messages;
		return true;
	}

	/**
	 * Demo mode has no message history: an empty page with nothing unread.
	 */
	@Override
	public boolean fillSimulationData(Object reqData) {
		list = new ArrayList<NewMessageInfo>();
		notReadNum = 0;
		return true;
	}

	@Override
	public void setServerRet(ServerRet ret) {
		serverRet = ret;
	}
}
