/*
 * Holds one inflated row's five text views so the adapter can reuse them through the view tag.
 */
package com.example.thanhtinhclb2.xacnhanchuyen;

import android.widget.TextView;

class ViewItem {
    TextView TextViewSubjectName;
    TextView TextViewSubjectDulieu2;
    TextView TextViewSubjectDulieu3;
    TextView TextViewSubjectDulieu4;
    TextView TextViewSubjectDulieu5;
}
