/*
 * One comment shown under a series: author name, text and posting time.
 */
package com.telvavio.appkomikindonew.Array;

public class ArrayComment {
    private String name;
    private String comment;
    private String time;

    public ArrayComment(String name, String comment, String time) {
        this.name = name;
        this.comment = comment;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }
}
