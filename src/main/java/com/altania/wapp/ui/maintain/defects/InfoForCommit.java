package com.altania.wapp.ui.maintain.defects;

import com.altania.wapp.business.defect.bean.DefectHistoryList;

import java.io.Serializable;
import java.util.List;

/**
 * The defects a screen hands to the detail or commit screen (intent extra "mlist").
 */
public class InfoForCommit implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DefectHistoryList.DefectHistory> histories;

	public List<DefectHistoryList.DefectHistory> getHistories() {
		return histories;
	}

	public void setHistories(List<DefectHistoryList.DefectHistory> histories) {
		this.histories = histories;
	}
}
