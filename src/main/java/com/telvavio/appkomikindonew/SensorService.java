package com.telvavio.appkomikindonew;

/** Placeholder held by MainActivity; it does no work. */
public class SensorService {
}
