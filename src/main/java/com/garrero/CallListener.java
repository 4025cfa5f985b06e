package com.garrero;

//call listener interface
public interface CallListener{
    /**
     * Receives a call request built from the tapped call log row.
     */
    void onCall(String number, String name);
}
