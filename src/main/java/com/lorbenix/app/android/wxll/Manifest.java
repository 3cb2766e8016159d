/*
 * Declares a final class in the application package that has no members.
 */
package com.lorbenix.app.android.wxll;

public final class Manifest {
}
