/*
 * A BaseAdapter over a list of account rows owned by the caller. The count and items are read from
 * that list each time, so the caller must call notifyDataSetChanged after changing it. getView
 * inflates layout_items only when no view is offered for reuse. It keeps the four TextViews in a
 * ViewItem stored as the view's tag, then fills each one with a label followed by one field.
 */
package com.example.thanhtinhclb2.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.thanhtinhclb2.R;

import java.util.List;

/**
 * Shows MainActivity's account rows, one TextView a field.
 */
public class ListAdapterClass extends BaseAdapter {
    Context context;
    List<subjects> subjectsList;

    public ListAdapterClass(List<subjects> listValue, Context contextValue) {
        context = contextValue;
        subjectsList = listValue;
    }

    @Override
    public int getCount() {
        return subjectsList.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions and change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;
        // A recycled view already carries the ViewItem tag set below, so it is not looked up
        // again.
        if (convertView == null) {
            viewItem = new ViewItem();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_items, null);
            viewItem.TextViewTaikhoan = convertView.findViewById(R.id.textView1);
            viewItem.TextViewSodu = convertView.findViewById(R.id.textView2);
            viewItem.TextViewTongdiem = convertView.findViewById(R.id.textView3);
            viewItem.TextViewMagioithieu = convertView.findViewById(R.id.textView4);
            convertView.setTag(viewItem);
        } else {
            viewItem = (ViewItem) convertView.getTag();
        }
        // String concatenation turns a null field into "null". For example, taikhoan "Tài xế 1"
        // shows as "Tài khoản: Tài xế 1".
        viewItem.TextViewTaikhoan.setText("Tài khoản: " + subjectsList.get(position).taikhoan);
        viewItem.TextViewSodu.setText("Số dư: " + subjectsList.get(position).sodu);
        viewItem.TextViewTongdiem.setText("Tổng điểm: " + subjectsList.get(position).tongdiem);
        viewItem.TextViewMagioithieu.setText("Mã giới thiệu: " + subjectsList.get(position).magioithieu);
        return convertView;
    }
}
