/*
 * Callback interface through which a fragment is handed to its implementer.
 */
package com.elravan.commonlib;

import android.support.v4.app.Fragment;

public interface FragmentListener {

    public void attachFragment(Fragment fragment);


}
