package com.example.thanhtinhclb2.messenger;

/**
 * One chat message. SubjectMyMessenger holds the sender's id, not text.
 */
public class subjects {

    public String SubjectId;
    public String SubjectId_lich;
    public String SubjectMessenger;
    public String SubjectMyMessenger;
}
