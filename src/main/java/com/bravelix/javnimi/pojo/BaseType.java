/*
 * Outage kinds; JSON bodies name them by constant text, e.g. PLANNED_WORK.
 */
package com.bravelix.javnimi.pojo;

public enum BaseType {
    MALFUNCTION,
    PLANNED_WORK
}
