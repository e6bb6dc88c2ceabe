package com.brideno.core;

/**
 * A display option of a video (Video.viewOptions).
 */
public class ViewOptions {
}
