package com.garrero;

//name list item select listener interface
public interface NameSelectListener{
    /**
     * Receives the label of the row tapped in NameListAdapter.
     */
    void onNameSelected(String name);
}
