/*
 * Adapts a list of sangiaodich subjects to a ListView, showing only each row's SubjectName in a
 * sangiaodich_items view. A recycled row view keeps its ViewItem as its tag, so the TextView
 * lookup happens once per inflated view.
 */
package com.example.thanhtinhclb2.sangiaodich;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.thanhtinhclb2.R;

import java.util.List;

public class ListAdapterClass extends BaseAdapter {

    Context context;
    List<subjects> subjectsList;

    /**
     * Sets neither field, so getCount and getView need an instance made with the two-argument
     * constructor.
     */
    public ListAdapterClass(Context context) {

    }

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
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewItem viewItem = null;

        if(convertView == null)
        {

            viewItem = new ViewItem();

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.sangiaodich_items, null);

            viewItem.TextViewSubjectName = convertView.findViewById(R.id.textView1);

            convertView.setTag(viewItem);

        }
        else {

            viewItem = (ViewItem) convertView.getTag();
        }

        viewItem.TextViewSubjectName.setText(subjectsList.get(position).SubjectName);

        return convertView;
    }
}
