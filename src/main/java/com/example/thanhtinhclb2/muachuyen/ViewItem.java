/*
 * Caches a row's TextViews in its tag so recycled row views skip findViewById.
 */
package com.example.thanhtinhclb2.muachuyen;

import android.widget.TextView;

class ViewItem {
    TextView TextViewSubjectName;
    TextView TextViewSubjectDulieu2;
    TextView TextViewSubjectDulieu3;
    TextView TextViewSubjectDulieu4;
    TextView TextViewSubjectDulieu5;
}
