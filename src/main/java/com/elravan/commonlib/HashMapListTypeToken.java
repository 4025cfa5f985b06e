/*
 * Captures ArrayList<HashMap<String, Object>> as a Gson TypeToken so that lists of maps keep their
 * full generic type.
 */
package com.elravan.commonlib;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class HashMapListTypeToken extends TypeToken<ArrayList<HashMap<String, Object>>> {

    final GslHelper owner;

    HashMapListTypeToken(GslHelper owner) {
        this.owner = owner;
    }
}
