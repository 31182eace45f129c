/*
 * Adapts a list of subjects records to layout_chuyendanhan_item rows and caches four TextViews per
 * row in a ViewItem tag. Each row also has two buttons, Chitiet and laythongtin, whose visibility
 * depends on SubjectCheck and Subjectdetall. A click passes the record's Subjectid to the
 * Chuyendanhan instance: Chitiet calls actiondetail and laythongtin calls Getvaluedetaill. Count
 * and item come directly from the list, and the id is the position.
 */
package com.example.thanhtinhclb2.chuyendanhan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.thanhtinhclb2.Chuyendanhan;
import com.example.thanhtinhclb2.R;

import java.util.List;

public class ListAdapterClass extends BaseAdapter
{
    List<subjects> subjectsList;
    Context context;

    public ListAdapterClass(List<subjects> listValue, Context context) {
        this.context = context;
        this.subjectsList = listValue;
    }

    @Override
    public int getCount()
    {
        return this.subjectsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.subjectsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        ViewItem viewItem ;
        if(convertView == null)
        {
            viewItem = new ViewItem();
            LayoutInflater layoutInfiater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = layoutInfiater.inflate(R.layout.layout_chuyendanhan_item, null);
            viewItem.TextViewSubjectName = vi.findViewById(R.id.textView1);
            viewItem.TextViewSubjectDulieu2 = vi.findViewById(R.id.textView2);
            viewItem.TextViewSubjectDulieu3 = vi.findViewById(R.id.textView3);
            viewItem.TextViewSubjectDulieu4 = vi.findViewById(R.id.textView4);

            vi.setTag(viewItem);
        }
        else
        {
            viewItem = (ViewItem) vi.getTag();
        }

        viewItem.TextViewSubjectName.setText(subjectsList.get(position).SubjectName);
        // Buttons are looked up on each bind, and the position tag is reset each time, so a
        // recycled row carries its current position.
        Button btnbtn1 = vi.findViewById(R.id.Chitiet);
        btnbtn1.setTag(position);
        Button btnbtn = vi.findViewById(R.id.laythongtin);
        btnbtn.setTag(position);
        viewItem.TextViewSubjectDulieu2.setText(subjectsList.get(position).SubjectDulieu2);
        viewItem.TextViewSubjectDulieu3.setText(subjectsList.get(position).SubjectDulieu3);
        viewItem.TextViewSubjectDulieu4.setText(subjectsList.get(position).SubjectDulieu4);
        String Detall = subjectsList.get(position).Subjectdetall ;
        // Each lambda captures the id of the row bound at that moment, and rebinding a recycled
        // row installs new listeners with the new id.
        String id = subjectsList.get(position).Subjectid ;

        // equals is called on Subjectdetall and SubjectCheck, so both must be non-null. Only the
        // exact string "1" hides laythongtin.
        if(Detall.equals("1")) {
            btnbtn.setVisibility(View.GONE);
        } else {
            btnbtn.setVisibility(View.VISIBLE);
            // getInstance() is called when the button is clicked, not when the row is bound.
            btnbtn.setOnClickListener(view -> {
                Chuyendanhan.getInstance().Getvaluedetaill(id);
            });
        }

        // Chitiet is shown for any non-empty SubjectCheck: "" hides it, while "0" shows it.
        if(subjectsList.get(position).SubjectCheck.equals("")) {
            btnbtn1.setVisibility( View.GONE);
        } else {
            btnbtn1.setVisibility( View.VISIBLE);

            btnbtn1.setOnClickListener(view -> {
                Chuyendanhan.getInstance().actiondetail(id);
            });
        }

        return vi;
    }
}
