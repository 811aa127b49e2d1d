/*
 * An empty final class that declares no members at all.
 */
package vn.com.cyretro.scancard.screen.Login;

public final class Defaults {
}
