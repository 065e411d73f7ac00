/*
 * Lists four named sizing modes, each built with an int code.
 */
package cn.com.calneren.widget.shadow.v2;

public enum SizeMode {
    WRAP_ALL(0),
    FILL_ALL(1),
    FILL_W_WARP_H(2),
    WARP_W_FILL_H(3);

    SizeMode(int value) {
    }
}
