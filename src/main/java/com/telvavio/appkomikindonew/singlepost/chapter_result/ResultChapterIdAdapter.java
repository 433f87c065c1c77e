/*
 * Type of ResultChapterId's adapter field; the screen shows its pages in the web view, so no
 * instance is made.
 */
package com.telvavio.appkomikindonew.singlepost.chapter_result;

public class ResultChapterIdAdapter {
}
