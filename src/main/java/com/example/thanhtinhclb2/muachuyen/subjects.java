/*
 * Plain record for one row: the fragment fills every field from a JSON object, and the adapter
 * shows four.
 */
package com.example.thanhtinhclb2.muachuyen;

public class subjects {

    public String Subjectid;
    public String Subjectid_post;
    public String Subjectid_email;
    public String SubjectName;
    public String SubjectDulieu2;
    public String SubjectDulieu3;
    public String SubjectDulieu4;
    public String SubjectDulieu5;
    public String SubjectSdthoaicl;
}
