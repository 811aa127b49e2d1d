package vn.com.cyretro.scancard.common;

/**
 * How the home list is grouped; each value is the position of its tab (1 left, 2 center, 3 right).
 */
public enum SortType {
    Day(1),
    Company(2),
    Name(3);

    private final int value;

    SortType(int value) {
        this.value = value;
    }

    /**
     * Throws on a null grouping.
     */
    public static int getValue(SortType sortType) {
        return sortType.value;
    }

    /**
     * The grouping of the given tab position, or null for no tab.
     */
    public static SortType fromValue(int value) {
        for (SortType sortType : values()) {
            if (sortType.value == value) {
                return sortType;
            }
        }
        // Any value other than 1, 2 or 3 gives null.
        return null;
    }
}
