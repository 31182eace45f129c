/*
 * Plain record of one row's strings; the shown adapter reads only SubjectName.
 */
package com.example.thanhtinhclb2.sangiaodich;

public class subjects {

    public String Subjectid;
    public String Subjectid_post;
    public String SubjectName;
    public String SubjectSodiem;
    public String SubjectGiatien;
}
