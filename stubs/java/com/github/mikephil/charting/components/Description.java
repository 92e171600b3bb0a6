/*
 * Plain stand-in for MPAndroidChart's Description (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. The app only switches it off, so it carries
 * no text; the stand-in charts draw no description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
