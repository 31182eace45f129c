/*
 * One row's strings: the adapter shows five and uses Subjectid and SubjecttOntime for actions and
 * button states.
 */
package com.example.thanhtinhclb2.xacnhanchuyen;

public class subjects {

    public String SubjectName ;
    public String SubjectDulieu2 ;
    public String SubjectDulieu3 ;
    public String SubjectDulieu4 ;
    public String SubjectDulieu5 ;
    public String Subjectid ;
    public String SubjecttOntime ;

}
