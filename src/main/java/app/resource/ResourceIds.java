/*
 * Holds integer resource identifiers grouped by resource kind in nested holder classes, plus
 * styleable arrays and index constants that give each attribute's position inside them. Nothing is
 * computed at run time: every member is a compile-time constant or constant array read straight
 * from a static field, and no class here is meant to be instantiated. A styleable array and its
 * index constants belong together: the index values are correct only while the array keeps its
 * current element order.
 */
package app.resource;

/**
 * Chứa các id tài nguyên. Tên hằng là id dạng hex; mảng styleable mang id thuộc tính cuối cùng của mảng,
 * hằng chỉ số mang tên mảng và id thuộc tính mà nó trỏ tới.
 */
public final class ResourceIds {

    /**
     * The private constructor keeps the outer class as a namespace only; each nested class repeats
     * the same pattern.
     */
    private ResourceIds() {
    }

    /**
     * Each decimal value equals the hex in its name, laid out in the usual Android form of package
     * byte, type byte and 16-bit entry; here the type byte is 0x02, so RES_7F020027 = 0x7F000000 +
     * 0x020000 + 0x27 = 2130706432 + 131072 + 39 = 2130837543.
     */
    public static final class Drawable {
        /**
         * This value is also the last element of Styleable.ATTRS_7F020027, and RES_7F02013B below
         * is the last element of ATTRS_7F02013B, which matches the rule that an array is named
         * after its last id.
         */
        public static final int RES_7F020027 = 2130837543;
        public static final int RES_7F020065 = 2130837605;
        public static final int RES_7F0200A0 = 2130837664;
        public static final int RES_7F0200A2 = 2130837666;
        public static final int RES_7F0200A3 = 2130837667;
        public static final int RES_7F0200A4 = 2130837668;
        public static final int RES_7F0200A5 = 2130837669;
        public static final int RES_7F0200A6 = 2130837670;
        public static final int RES_7F0200A7 = 2130837671;
        public static final int RES_7F0200A8 = 2130837672;
        public static final int RES_7F0200A9 = 2130837673;
        public static final int RES_7F0200AA = 2130837674;
        /**
         * This value is the first element of Styleable.ATTRS_7F02013B (index 0), and the three
         * constants after RES_7F0200C5 appear in ATTRS_7F0200FB at indexes 1 to 3.
         */
        public static final int RES_7F0200C1 = 2130837697;
        public static final int RES_7F0200C5 = 2130837701;
        public static final int RES_7F0200C6 = 2130837702;
        public static final int RES_7F0200C7 = 2130837703;
        public static final int RES_7F0200F1 = 2130837745;
        public static final int RES_7F0200FA = 2130837754;
        public static final int RES_7F0200FB = 2130837755;
        public static final int RES_7F02013B = 2130837819;
        public static final int RES_7F02016E = 2130837870;

        private Drawable() {
        }
    }

    /**
     * Type byte 0x04: RES_7F04004F is 0x7F040000 (2130968576) plus 0x4F (79), giving 2130968655.
     */
    public static final class Menu {
        public static final int RES_7F04004F = 2130968655;
        public static final int RES_7F040050 = 2130968656;
        public static final int RES_7F04005B = 2130968667;
        public static final int RES_7F04005D = 2130968669;

        private Menu() {
        }
    }

    /**
     * Type byte 0x05: the entries run 0x4D to 0x53 and then 0x68 to 0x76, and each value follows
     * the name, e.g. RES_7F050076 = 2131034112 + 118 = 2131034230.
     */
    public static final class StringRes {
        public static final int RES_7F05004D = 2131034189;
        public static final int RES_7F05004E = 2131034190;
        public static final int RES_7F05004F = 2131034191;
        public static final int RES_7F050050 = 2131034192;
        public static final int RES_7F050051 = 2131034193;
        public static final int RES_7F050052 = 2131034194;
        public static final int RES_7F050053 = 2131034195;
        public static final int RES_7F050068 = 2131034216;
        public static final int RES_7F050069 = 2131034217;
        public static final int RES_7F05006A = 2131034218;
        public static final int RES_7F05006B = 2131034219;
        public static final int RES_7F05006C = 2131034220;
        public static final int RES_7F05006D = 2131034221;
        public static final int RES_7F05006E = 2131034222;
        public static final int RES_7F05006F = 2131034223;
        public static final int RES_7F050070 = 2131034224;
        public static final int RES_7F050071 = 2131034225;
        public static final int RES_7F050072 = 2131034226;
        public static final int RES_7F050073 = 2131034227;
        public static final int RES_7F050074 = 2131034228;
        public static final int RES_7F050075 = 2131034229;
        public static final int RES_7F050076 = 2131034230;

        private StringRes() {
        }
    }

    /**
     * Type byte 0x06 with entries 0x86 to 0x91 in one unbroken run, so consecutive fields differ
     * by exactly 1, from 2131099782 up to 2131099793.
     */
    public static final class ColorRes {
        public static final int RES_7F060086 = 2131099782;
        public static final int RES_7F060087 = 2131099783;
        public static final int RES_7F060088 = 2131099784;
        public static final int RES_7F060089 = 2131099785;
        public static final int RES_7F06008A = 2131099786;
        public static final int RES_7F06008B = 2131099787;
        public static final int RES_7F06008C = 2131099788;
        public static final int RES_7F06008D = 2131099789;
        public static final int RES_7F06008E = 2131099790;
        public static final int RES_7F06008F = 2131099791;
        public static final int RES_7F060090 = 2131099792;
        public static final int RES_7F060091 = 2131099793;

        private ColorRes() {
        }
    }

    /**
     * Type byte 0x07: the name-to-value rule holds across gaps between entries, e.g. RES_7F0700E8
     * = 2131165184 + 232 = 2131165416.
     */
    public static final class DimenRes {
        public static final int RES_7F070011 = 2131165201;
        public static final int RES_7F070013 = 2131165203;
        public static final int RES_7F070014 = 2131165204;
        public static final int RES_7F07001A = 2131165210;
        public static final int RES_7F07001B = 2131165211;
        public static final int RES_7F070021 = 2131165217;
        public static final int RES_7F070024 = 2131165220;
        public static final int RES_7F070025 = 2131165221;
        public static final int RES_7F070039 = 2131165241;
        public static final int RES_7F070051 = 2131165265;
        public static final int RES_7F07005C = 2131165276;
        public static final int RES_7F070062 = 2131165282;
        public static final int RES_7F070065 = 2131165285;
        public static final int RES_7F070068 = 2131165288;
        public static final int RES_7F07006A = 2131165290;
        public static final int RES_7F07007A = 2131165306;
        public static final int RES_7F07007B = 2131165307;
        public static final int RES_7F07007C = 2131165308;
        public static final int RES_7F07008D = 2131165325;
        public static final int RES_7F07008E = 2131165326;
        public static final int RES_7F07008F = 2131165327;
        public static final int RES_7F070090 = 2131165328;
        public static final int RES_7F070091 = 2131165329;
        public static final int RES_7F0700AF = 2131165359;
        public static final int RES_7F0700B0 = 2131165360;
        public static final int RES_7F0700B1 = 2131165361;
        public static final int RES_7F0700D4 = 2131165396;
        public static final int RES_7F0700DA = 2131165402;
        public static final int RES_7F0700DB = 2131165403;
        public static final int RES_7F0700DC = 2131165404;
        public static final int RES_7F0700DD = 2131165405;
        public static final int RES_7F0700DE = 2131165406;
        public static final int RES_7F0700E2 = 2131165410;
        public static final int RES_7F0700E3 = 2131165411;
        public static final int RES_7F0700E8 = 2131165416;

        private DimenRes() {
        }
    }

    /**
     * Single entry with type byte 0x08: 0x7F080004 = 2131230720 + 4 = 2131230724.
     */
    public static final class RawRes {
        public static final int RES_7F080004 = 2131230724;

        private RawRes() {
        }
    }

    /**
     * Type byte 0x09: RES_7F090037 = 2131296256 + 55 = 2131296311.
     */
    public static final class IdRes {
        public static final int RES_7F090037 = 2131296311;
        public static final int RES_7F090038 = 2131296312;
        public static final int RES_7F09003F = 2131296319;
        public static final int RES_7F090040 = 2131296320;
        public static final int RES_7F090044 = 2131296324;
        public static final int RES_7F090045 = 2131296325;

        private IdRes() {
        }
    }

    /**
     * Type byte 0x0C: 2131492864 + 0x7E (126) = 2131492990.
     */
    public static final class Mipmap {
        public static final int RES_7F0C007E = 2131492990;

        private Mipmap() {
        }
    }

    /**
     * Type byte 0x0D: RES_7F0D015F = 2131558400 + 351 = 2131558751.
     */
    public static final class StyleRes {
        public static final int RES_7F0D00EC = 2131558636;
        public static final int RES_7F0D00ED = 2131558637;
        public static final int RES_7F0D00EF = 2131558639;
        public static final int RES_7F0D00F2 = 2131558642;
        public static final int RES_7F0D00F4 = 2131558644;
        public static final int RES_7F0D015D = 2131558749;
        public static final int RES_7F0D015E = 2131558750;
        public static final int RES_7F0D015F = 2131558751;

        private StyleRes() {
        }
    }

    /**
     * Each int[] lists attribute ids in ascending numeric order, the order Android's
     * styled-attribute lookup expects, and each plain int after it is a position in that array:
     * ATTRS_X_Y is the index in ATTRS_X of the id whose hex is Y. Inserting, removing or
     * reordering an element shifts the positions, so every index constant of that array would need
     * renumbering to match.
     */
    public static final class Styleable {
        /**
         * Two ids with top byte 0x01 (16843173 = 0x010101A5, 16843551 = 0x0101031F) come before
         * one 0x7F id, because ascending numeric order places the smaller 0x01 values first.
         */
        public static final int[] ATTRS_7F020027 = {16843173, 16843551, 2130837543};
        /**
         * Traced: index 0 selects 16843173, which is 0x010101A5 as the name says, and index 2
         * selects 2130837543, the same value as Drawable.RES_7F020027.
         */
        public static final int ATTRS_7F020027_010101A5 = 0;
        public static final int ATTRS_7F020027_0101031F = 1;
        public static final int ATTRS_7F020027_7F020027 = 2;
        /**
         * Index 0 selects 2130837697 (0x7F0200C1) and index 1 selects 2130837819 (0x7F02013B), the
         * id the array is named after.
         */
        public static final int[] ATTRS_7F02013B = {2130837697, 2130837819};
        public static final int ATTRS_7F02013B_7F0200C1 = 0;
        public static final int ATTRS_7F02013B_7F02013B = 1;
        /**
         * Seven entries: one 0x01 id (16842931 = 0x010100B3) followed by six 0x7F ids, with
         * indexes 0 to 6 in the same order.
         */
        public static final int[] ATTRS_7F0200FB = {16842931, 2130837701, 2130837702, 2130837703, 2130837745, 2130837754, 2130837755};
        public static final int ATTRS_7F0200FB_010100B3 = 0;
        public static final int ATTRS_7F0200FB_7F0200C5 = 1;
        public static final int ATTRS_7F0200FB_7F0200C6 = 2;
        public static final int ATTRS_7F0200FB_7F0200C7 = 3;
        public static final int ATTRS_7F0200FB_7F0200F1 = 4;
        public static final int ATTRS_7F0200FB_7F0200FA = 5;
        public static final int ATTRS_7F0200FB_7F0200FB = 6;
        /**
         * Six consecutive ids from 0x7F0200A2 to 0x7F0200A7, so each index equals the entry minus
         * 0xA2, e.g. entry 0xA5 gives index 3.
         */
        public static final int[] ATTRS_7F0200A7 = {2130837666, 2130837667, 2130837668, 2130837669, 2130837670, 2130837671};
        public static final int ATTRS_7F0200A7_7F0200A2 = 0;
        public static final int ATTRS_7F0200A7_7F0200A3 = 1;
        public static final int ATTRS_7F0200A7_7F0200A4 = 2;
        public static final int ATTRS_7F0200A7_7F0200A5 = 3;
        public static final int ATTRS_7F0200A7_7F0200A6 = 4;
        public static final int ATTRS_7F0200A7_7F0200A7 = 5;
        /**
         * Ten entries, five 0x01 ids before five 0x7F ids. The last index, 9, selects 2130837870,
         * the id the array is named after.
         */
        public static final int[] ATTRS_7F02016E = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837664, 2130837672, 2130837673, 2130837674, 2130837870};
        public static final int ATTRS_7F02016E_01010532 = 0;
        public static final int ATTRS_7F02016E_01010533 = 1;
        public static final int ATTRS_7F02016E_0101053F = 2;
        public static final int ATTRS_7F02016E_0101056F = 3;
        public static final int ATTRS_7F02016E_01010570 = 4;
        public static final int ATTRS_7F02016E_7F0200A0 = 5;
        public static final int ATTRS_7F02016E_7F0200A8 = 6;
        public static final int ATTRS_7F02016E_7F0200A9 = 7;
        public static final int ATTRS_7F02016E_7F0200AA = 8;
        public static final int ATTRS_7F02016E_7F02016E = 9;
        /**
         * Named after its last element, 16844051 = 0x01010513, even though every entry here has
         * top byte 0x01. It has twelve entries, indexed 0 to 11.
         */
        public static final int[] ATTRS_01010513 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int ATTRS_01010513_0101019D = 0;
        public static final int ATTRS_01010513_0101019E = 1;
        public static final int ATTRS_01010513_010101A1 = 2;
        public static final int ATTRS_01010513_010101A2 = 3;
        public static final int ATTRS_01010513_010101A3 = 4;
        public static final int ATTRS_01010513_010101A4 = 5;
        public static final int ATTRS_01010513_01010201 = 6;
        public static final int ATTRS_01010513_0101020B = 7;
        public static final int ATTRS_01010513_01010510 = 8;
        public static final int ATTRS_01010513_01010511 = 9;
        public static final int ATTRS_01010513_01010512 = 10;
        public static final int ATTRS_01010513_01010513 = 11;
        /**
         * Its first id, 16843173, is also the first element of ATTRS_7F020027: one attribute id
         * can sit in several arrays, and each array carries its own index constant for it.
         */
        public static final int[] ATTRS_01010514 = {16843173, 16844052};
        public static final int ATTRS_01010514_010101A5 = 0;
        public static final int ATTRS_01010514_01010514 = 1;

        private Styleable() {
        }
    }
}
