// Stand-in for Huawei HMF tasks, not the library's code: written from the app's calls.
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
