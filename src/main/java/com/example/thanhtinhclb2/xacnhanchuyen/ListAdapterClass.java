/*
 * Binds a list of subjects records to rows built from layout_items_xacnhan. Each row's five text
 * views are cached in a ViewItem stored in the row's tag. getView fills those texts, then sets
 * which action buttons show, and their labels, from SubjecttOntime and from whether SubjectDulieu5
 * is empty. Each button click writes the shared trangthai field and passes the row's Subjectid,
 * SubjectDulieu5 and that status to Xacnhanchuyen.getInstance().
 */
package com.example.thanhtinhclb2.xacnhanchuyen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thanhtinhclb2.R;
import com.example.thanhtinhclb2.Xacnhanchuyen;

import java.util.List;

public class ListAdapterClass extends BaseAdapter {
     /**
      * Shared by every row; each listener overwrites it just before passing it on, so its value
      * only matters at the moment of that call.
      */
     String trangthai;
     Boolean CheckEditText ;
    Context context;
    /**
     * Holds the caller's list itself, not a copy, so getCount and getItem always read its current
     * contents.
     */
    List<subjects> subjectsList;

    public ListAdapterClass(List<subjects> listValue, Context context) {
        this.context = context;
        this.subjectsList = listValue;
    }

    @Override
    public int getCount() {
        return this.subjectsList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.subjectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewItem viewItem;

        // Only a freshly inflated row looks up its text views; a recycled row reuses the ViewItem
        // kept in its tag.
        if (convertView == null) {
            viewItem = new ViewItem();
            LayoutInflater layoutInfater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = layoutInfater.inflate(R.layout.layout_items_xacnhan, null);
            viewItem.TextViewSubjectName = vi.findViewById(R.id.textView1);
            viewItem.TextViewSubjectDulieu2 = vi.findViewById(R.id.textView2);
            viewItem.TextViewSubjectDulieu3 = vi.findViewById(R.id.textView3);
            viewItem.TextViewSubjectDulieu4 = vi.findViewById(R.id.textView4);
            viewItem.TextViewSubjectDulieu5 = vi.findViewById(R.id.textView5);
            vi.setTag(viewItem);
        }else {
            viewItem = (ViewItem)vi.getTag();
        }
        // The buttons are not cached in ViewItem, so they are looked up again on every bind.
        final  Button nutxacnhan = vi.findViewById(R.id.guithongtin);
        nutxacnhan.setTag(position);
        final Button tuchoi = vi.findViewById(R.id.tuchoi);
        tuchoi.setTag(position);
        final Button huylich = vi.findViewById(R.id.huylich);
        huylich.setTag(position);
        Button nhantin = vi.findViewById(R.id.nhantin);
        huylich.setTag(position);

        viewItem.TextViewSubjectName.setText(subjectsList.get(position).SubjectName);
        viewItem.TextViewSubjectDulieu2.setText(subjectsList.get(position).SubjectDulieu2);
        viewItem.TextViewSubjectDulieu3.setText(subjectsList.get(position).SubjectDulieu3);
        viewItem.TextViewSubjectDulieu4.setText(subjectsList.get(position).SubjectDulieu4);
        viewItem.TextViewSubjectDulieu5.setText(subjectsList.get(position).SubjectDulieu5);
        // These are captured as finals so the listeners below keep this row's values even after
        // the view is recycled for another position.
        final String nutxxl = subjectsList.get(position).Subjectid;
        final String txtgiotren = subjectsList.get(position).SubjecttOntime;
        final String mabn = subjectsList.get(position).SubjectDulieu5;

        nutxacnhan.setOnClickListener(view -> {
            trangthai = "Đã Xác Nhận";
            Xacnhanchuyen.getInstance().showXacnhanDialog(nutxxl, mabn,trangthai );
        });

        // A recycled row may come from another status, so the cancel button starts shown and labelled.
        huylich.setVisibility(View.VISIBLE);
        huylich.setText("Hủy Lịch");
        // SubjecttOntime must be non-null because equals is called on it. For "1", reject and
        // confirm are hidden and cancel stays "Hủy Lịch". For "2", the same buttons are hidden and
        // cancel is relabelled "Xóa". For "4", reject and confirm show. Any other value shows only
        // confirm.
        if(txtgiotren.equals("1")) {
            tuchoi.setVisibility(View.INVISIBLE);
            nutxacnhan.setVisibility(View.INVISIBLE);
        } else if(txtgiotren.equals("2")) {
            tuchoi.setVisibility(View.INVISIBLE);
            huylich.setText("Xóa");
            nutxacnhan.setVisibility(View.INVISIBLE);
        }
        else if (txtgiotren.equals("4")){
            tuchoi.setVisibility(View.VISIBLE);
            nutxacnhan.setVisibility(View.VISIBLE);
        }
        else {
            tuchoi.setVisibility(View.INVISIBLE);
            huylich.setVisibility(View.INVISIBLE);
            nutxacnhan.setVisibility(View.VISIBLE);
        }

        // This block runs after the status block and overrides part of it. With a non-empty
        // SubjectDulieu5, confirm is always GONE and reject becomes "Hoàn Thành", keeping its
        // earlier visibility. So code "4" shows "Hoàn Thành" plus the message button, while code
        // "1" hides "Hoàn Thành".
        if (mabn.equals("")) {
            nhantin.setVisibility(View.GONE);
            nutxacnhan.setText("Xác Nhận");
            tuchoi.setText("Từ Chối");
            // Listeners are reassigned on every bind, which replaces any listener left from the
            // recycled row's previous position.
            tuchoi.setOnClickListener(view -> {
                trangthai = "Từ Chối";
                Xacnhanchuyen.getInstance().XacNhanFunction(nutxxl,mabn,trangthai);
                Toast.makeText(context.getApplicationContext(), "Đã từ chối lái xe này" ,Toast.LENGTH_LONG).show();
            });
        }else {
            nutxacnhan.setText("Sửa TT");
            nutxacnhan.setVisibility(View.GONE);
            tuchoi.setText("Hoàn Thành");
            nhantin.setVisibility(View.VISIBLE);
            tuchoi.setOnClickListener(view -> {
                trangthai = "Hoàn Thành";
                Xacnhanchuyen.getInstance().XacNhanFunction(nutxxl,mabn,trangthai);
                Toast.makeText(context.getApplicationContext(), "Chuyến Xe Đã Hoàn Thành" ,Toast.LENGTH_LONG).show();
            });
            nhantin.setOnClickListener(view -> {
                Xacnhanchuyen.getInstance().actiondetail(nutxxl);
            });
        }
        // Set for every status. When huylich was made invisible above, it cannot receive clicks.
        huylich.setOnClickListener(view -> {
            trangthai = "Lịch Đã Hủy";
            Xacnhanchuyen.getInstance().XacNhanFunction(nutxxl,mabn,trangthai);
        });
        return vi;
    }
}
