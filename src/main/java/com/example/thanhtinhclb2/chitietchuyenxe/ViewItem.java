/*
 * Holds the eight TextViews of one layout_chitietchuyenxe row, looked up once at inflation and
 * reused through the row's tag.
 */
package com.example.thanhtinhclb2.chitietchuyenxe;

import android.widget.TextView;

class ViewItem
{
    TextView TextViewSubjectDulieu1;
    TextView TextViewSubjectDulieu2;
    TextView TextViewSubjectDulieu3;
    TextView TextViewSubjectDulieu4;
    TextView TextViewSubjectDulieu5;
    TextView TextViewSubjectDulieu6;
    TextView TextViewSubjectDulieu11;
    TextView TextViewSubjectDulieu7;


}
