/*
 * Holds one compile-time boolean constant whose value is true.
 */
package cn.com.calrenia;

public final class AppFlags {
    public static final boolean enabled = true;
}
