/*
 * The six text roles whose typefaces CustomizedFont looks up.
 */
package com.brideno.refactor.font;

public enum FontStyle {
    HEADER, SUB_HEADER, BODY, BODY_BOLD, BODY_SEMI_BOLD, BODY_MEDIUM
}
