// Stand-in for Huawei HMF tasks, not the library's code: a small working replacement written from
// the app's calls.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

/**
 * Outcome of a piece of work. The work runs when the task is made, on the calling thread (the
 * app already calls from a background thread); a listener added afterwards hears the outcome at
 * once.
 */
public class Task<TResult> {

    private TResult mResult;

    private Exception mException;

    public Task(Callable<TResult> work) {
        try {
            mResult = work.call();
        } catch (Exception e) {
            mException = e;
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (mException == null) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (mException != null) {
            listener.onFailure(mException);
        }
        return this;
    }
}
