/*
 * Caches the single TextView of a row so recycled views skip findViewById.
 */
package com.example.thanhtinhclb2.sangiaodich;

import android.widget.TextView;

class ViewItem
{
    TextView TextViewSubjectName;
}
