/*
 * Holds a fixed text in LiveData for observers of getText. The no-argument constructor passes
 * three nulls to the other one, which ignores its arguments and sets only the text;
 * notifyDataSetChanged does nothing.
 */
package com.example.thanhtinhclb2.ui.muachuyen;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.thanhtinhclb2.muachuyen.subjects;

import java.util.List;

public class MuachuyenViewModel extends ViewModel {
    String myemail,sdthoaicl;
    private MutableLiveData<String> mText;

    public MuachuyenViewModel() {
        this(null, null, null);
    }

    public MuachuyenViewModel(List<subjects> listValue, MuachuyenFragment context, String email) {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }

    public void notifyDataSetChanged() {
    }
}
