/*
 * Plain record for one ListAdapterClass row, where SubjectCheck, Subjectdetall and Subjectid
 * control its buttons.
 */
package com.example.thanhtinhclb2.chuyendanhan;

public class subjects
{

    public String SubjectName;

    public String SubjectDulieu2;

    public String SubjectDulieu3;
    public String SubjectDulieu4;

    public String SubjectCheck ;
    public String Subjectid ;
    public String Subjectdetall ;
}
