package com.evvaro.peerprc;

/**
 * Holder type of the app-open ad manager that MyApplication keeps a field of. Nothing creates it:
 * app-open ads are an ad service the app leaves out.
 */
public class AppOpenManager {
}
