package vn.com.cyretro.scancard.network.param;

/**
 * Body of a card update sent to the feedback endpoint.
 */
public class Update {
}
