// Stand-in for QMUI's slide direction enum (f.d.a.p.e_2 as the app calls it).
package f.d.a.p;

public enum e_2 {
    LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP
}
