package vn.com.cyretro.scancard.base;

/**
 * Kinds of phone number on a card; each label is the text that the editor shows beside the
 * number (the strings mobile_vn, fax and company).
 */
public enum PhoneLabel {
    MOBILE("Di động"),
    FAX("Fax"),
    CONPANY("Công ty");

    private final String label;

    PhoneLabel(String label) {
        this.label = label;
    }

    /**
     * Throws on a null kind.
     */
    public static String getLabel(PhoneLabel phoneLabel) {
        return phoneLabel.label;
    }

    /**
     * The kind whose label is the given text, or null when none has it.
     */
    public static PhoneLabel fromLabel(String label) {
        for (PhoneLabel phoneLabel : values()) {
            // Exact, case-sensitive match on the shown text; a null label matches none and gives
            // null.
            if (phoneLabel.label.equals(label)) {
                return phoneLabel;
            }
        }
        return null;
    }
}
