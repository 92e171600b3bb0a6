// Stand-in for Huawei Scan Kit, not the library's code: written from the app's calls.
package com.huawei.hms.ml.scan;

/**
 * Scan settings. The app asks for every code type (0) and the stand-in tries every format zxing
 * reads, for photos and camera frames alike, so the settings change nothing.
 */
public class HmsScanAnalyzerOptions {

    private HmsScanAnalyzerOptions() {
    }

    public static class Creator {

        public Creator setHmsScanTypes(int type) {
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
