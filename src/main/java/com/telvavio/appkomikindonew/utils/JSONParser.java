/*
 * Held by SinglePost and ResultChapterId as a field; both fetch their JSON through Volley, so
 * nothing is called on it.
 */
package com.telvavio.appkomikindonew.utils;

public class JSONParser {
}
