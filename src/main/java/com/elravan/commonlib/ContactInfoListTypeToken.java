/*
 * Captures ArrayList<ContactInfo> as a Gson TypeToken so that the full generic list type survives
 * erasure.
 */
package com.elravan.commonlib;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ContactInfoListTypeToken extends TypeToken<ArrayList<ContactInfo>> {

    final GslHelper owner;

    ContactInfoListTypeToken(GslHelper owner) {
        this.owner = owner;
    }
}
