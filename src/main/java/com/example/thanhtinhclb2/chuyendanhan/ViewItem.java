/*
 * Caches the four TextViews of one layout_chuyendanhan_item row so ListAdapterClass can reuse
 * them.
 */
package com.example.thanhtinhclb2.chuyendanhan;

import android.widget.TextView;

class ViewItem
{

    // View Extra child view.

    TextView TextViewSubjectName;
    TextView TextViewSubjectDulieu2;
    TextView TextViewSubjectDulieu3;
    TextView TextViewSubjectDulieu4;

}
