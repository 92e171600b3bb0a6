package com.altania.wapp.business.defect.bean;

import com.altania.wapp.business.defect.DefectRetMsg;

/**
 * 删除缺陷图片的结果: 只有返回码
 */
public class DefectDeleteResult extends DefectRetMsg {
}
