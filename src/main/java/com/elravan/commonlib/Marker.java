package com.elravan.commonlib;

public interface Marker {

}
