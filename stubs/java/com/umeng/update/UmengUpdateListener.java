// Stand-in for Umeng's auto-update SDK, not the library's code: written from the app's calls.
package com.umeng.update;

/** Hears the result of UmengUpdateAgent.update: status 0 = new version, 1 = no update. */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
