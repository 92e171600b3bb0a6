// Stand-in for Umeng's auto-update SDK, not the library's code: written from the app's calls.
package com.umeng.update;

/** What an update check found. The stand-in never offers one, so none is ever filled in. */
public class UpdateResponse {

    public boolean hasUpdate;

    public String version;

    public String updateLog;

    public String path;

    public String origin;

    public String new_md5;

    public String patch_md5;

    public String proto_ver;

    /** Size of the patch (delta update), in bytes. */
    public String size;

    /** Size of the whole package, in bytes. */
    public String target_size;

    public boolean delta;

    public boolean display_ads;
}
