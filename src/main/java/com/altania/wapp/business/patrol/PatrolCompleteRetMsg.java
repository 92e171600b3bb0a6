/*
 * Reply to a patrol-completion request that adds, to its superclass, an Android Message slot that
 * stays null until setUserDefinedMessage is called. The message is returned unchanged by the
 * getter, and toString leaves it out.
 */
package com.altania.wapp.business.patrol;

import android.os.Message;

public class PatrolCompleteRetMsg extends PatrolUniformRetMsg {
	
	public static final String KEY_PATROL_BASE_INFO = "annexBaseInfo";
	public static final String KEY_PATROL_ITEMS = "annexItems";
	public static final String KEY_PATROL_STEPS = "annexSteps";
	public static final String KEY_PATROL_ENDRESOURCE = "file";
	
	private Message mUserDefinedMessage ;
	
	@Override
	public String toString() {
		return "PatrolCompleteRetMsg [mRetCode=" + mRetCode + ", mUpdataTime="
				+ mUpdataTime + "]";
	}
	/**
	 * @return the mUserDefinedMessage
	 */
	public Message getUserDefinedMessage() {
		return mUserDefinedMessage;
	}
	/**
	 * @param mUserDefinedMessage the mUserDefinedMessage to set
	 */
	public void setUserDefinedMessage(Message mUserDefinedMessage) {
		this.mUserDefinedMessage = mUserDefinedMessage;
	}
	
	

}
