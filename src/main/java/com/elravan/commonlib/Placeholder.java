/*
 * Final class with only an empty public constructor and no members.
 */
package com.elravan.commonlib;

public final class Placeholder {
    public Placeholder() {
    }
}
