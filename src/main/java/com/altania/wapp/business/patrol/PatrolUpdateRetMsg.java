package com.altania.wapp.business.patrol;

/**
 * Reply to appGis/updateTaskStatus. The server only answers whether the status change took; the
 * result is the return code set from the reply envelope.
 */
public class PatrolUpdateRetMsg extends PatrolUniformRetMsg {

	@Override
	public String toString() {
		return "PatrolUpdateRetMsg [mRetCode=" + mRetCode + ", mUpdataTime="
				+ mUpdataTime + "]";
	}
}
