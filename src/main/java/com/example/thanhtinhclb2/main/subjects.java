package com.example.thanhtinhclb2.main;

/**
 * One account row of MainActivity.
 */
public class subjects {

    public String taikhoan;
    public String sodu;
    public String tongdiem;
    public String magioithieu;
}
