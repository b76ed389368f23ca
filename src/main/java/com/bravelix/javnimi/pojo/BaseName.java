/*
 * The three utility kinds; declaration order fixes each one's pager page index.
 */
package com.bravelix.javnimi.pojo;

public enum BaseName {
    ELECTRICITY,
    WATER,
    HEATING
}
