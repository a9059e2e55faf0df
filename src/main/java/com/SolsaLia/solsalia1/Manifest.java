/*
 * Permission name strings built from the application id, exposed as constants for referencing this
 * app's custom permissions in code.
 */
package com.SolsaLia.solsalia1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.SolsaLia.solsalia1.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE="com.SolsaLia.solsalia1.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA="com.SolsaLia.solsalia1.permission.UA_DATA";
  }
}
