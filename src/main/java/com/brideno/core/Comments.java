package com.brideno.core;

/**
 * The comments of an item (Video.comments).
 */
public class Comments {
}
