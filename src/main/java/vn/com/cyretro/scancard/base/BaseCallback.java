package vn.com.cyretro.scancard.base;

/**
 * Callback that adapters may be given by their screen.
 */
public interface BaseCallback {
}
