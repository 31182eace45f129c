/*
 * Caches the four TextViews of one account row for reuse.
 */
package com.example.thanhtinhclb2.main;

import android.widget.TextView;

class ViewItem {
    TextView TextViewTaikhoan;
    TextView TextViewSodu;
    TextView TextViewTongdiem;
    TextView TextViewMagioithieu;
}
