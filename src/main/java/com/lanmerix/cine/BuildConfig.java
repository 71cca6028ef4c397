package com.lanmerix.cine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanmerix.puertosantacruz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "puertosantacruz";
  public static final int VERSION_CODE = 116;
  public static final String VERSION_NAME = "3.9.116.5";
  public static final String URL_API_CINEXO_CORP = "http://cinema.example/mobile/";
  public static final String COMPLEJO_ID = "408";
  public static final String EMPRESA_ID = "321";
  public static final String PREFIX_TOPIC = "";
}
