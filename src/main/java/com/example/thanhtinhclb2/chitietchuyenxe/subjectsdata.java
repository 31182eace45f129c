package com.example.thanhtinhclb2.chitietchuyenxe;

/**
 * Row record. The adapter calls equals on Subjectid_post and SubjectDulieu4, so those two must be
 * non-null.
 */
public class subjectsdata { public String Subjectid;

    public String SubjectDulieu1;

    public String SubjectDulieu2;

    public String SubjectDulieu3;
    public String SubjectDulieu4;
    public String SubjectDulieu5;
    public String SubjectDulieu6;
    public String SubjectDulieu10;
    public String SubjectDulieu7;
    public String SubjectDulieu8;
    public String SubjectDulieu9;
    public String SubjectDulieu11;
    public String Subjectid_post;
}
