/*
 * Fixed set of gender values, with NOT_DEFINED as the first constant.
 */
package com.tornevo.cytevia.models.statics;

public enum Gender {
    NOT_DEFINED,
    MALE,
    FEMALE,
    OTHER
}
