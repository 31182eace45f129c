/*
 * Binds a list of subjects rows to a ListView, one layout_items view per row with four text
 * fields. The list given to the constructor is kept by reference, so the caller can change it and
 * call notifyDataSetChanged to redraw. getView reuses recycled views through a ViewItem stored as
 * the view's tag, so findViewById runs only when a row view is first inflated.
 */
package com.example.thanhtinhclb2.muachuyen;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.thanhtinhclb2.R;

import java.util.List;

public class ListAdapterClass extends BaseAdapter {
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    Context context;
    List<subjects> subjectsList;
    String myemail,sdthoaicl;
    Button Nhanchuyen;
    /**
     * The list is stored as given, not copied, so later changes to it reach getCount and getView.
     */
    public ListAdapterClass(List<subjects> listValue, Context contextValue, String email) {

        context = contextValue;

        subjectsList = listValue;
        myemail = email;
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
        // Ids are positions, so an id follows the slot, not the row, when the list is cleared and
        // refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItem viewItem = null;
        if (convertView == null) {

            viewItem = new ViewItem();

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.layout_items, null);

            viewItem.TextViewSubjectName = convertView.findViewById(R.id.textView1);
            viewItem.TextViewSubjectDulieu2 = convertView.findViewById(R.id.textView2);
            viewItem.TextViewSubjectDulieu3 = convertView.findViewById(R.id.textView3);
            viewItem.TextViewSubjectDulieu4 = convertView.findViewById(R.id.textView4);

            convertView.setTag(viewItem);

        } else {

            viewItem = (ViewItem) convertView.getTag();
        }
        // The fourth field shows Subjectid_email, which the fragment fills with a payment label;
        // sdthoaicl is overwritten on each bind, so it holds the phone value of the last row
        // drawn.
        String paymentText = subjectsList.get(position).Subjectid_email;
        sdthoaicl = subjectsList.get(position).SubjectSdthoaicl;
        viewItem.TextViewSubjectName.setText(subjectsList.get(position).SubjectName);
        viewItem.TextViewSubjectDulieu2.setText(subjectsList.get(position).SubjectDulieu2);
        viewItem.TextViewSubjectDulieu3.setText(subjectsList.get(position).SubjectDulieu3);
        viewItem.TextViewSubjectDulieu4.setText(paymentText);

        convertView.setTag(viewItem);

        return convertView;
    }
}
