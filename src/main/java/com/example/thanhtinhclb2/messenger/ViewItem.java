/*
 * Caches a message row's TextView so recycled rows skip lookup.
 */
package com.example.thanhtinhclb2.messenger;

import android.widget.TextView;

class ViewItem {
    TextView TextViewMessenger;
}
