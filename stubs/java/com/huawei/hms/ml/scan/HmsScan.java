// Stand-in for Huawei Scan Kit, not the library's code: written from the app's calls.
package com.huawei.hms.ml.scan;

/** One code read from a picture. */
public class HmsScan {

    /** The text the code holds. */
    public String originalValue;

    HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    /**
     * Zoom the scanner asks for to read a code too small to decode. The stand-in reads the picture
     * as it is and never asks, so this is always 1.0.
     */
    public double getZoomValue() {
        return 1.0D;
    }
}
