package com.brideno.masterproject;

/**
 * The image viewer for JPG resources; the same screen as PngViewerActivity.
 */
public class JPGViewerActivity extends PngViewerActivity {
}
