/*
 * Base contract for views, which receive a generic result through getData.
 */
package com.altania.wapp.presenter;

import com.altania.wapp.bean.BaseResult;

public interface BaseView {
    void getData(BaseResult result);
}
