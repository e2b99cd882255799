// Stand-in for next-inputs' Input: one value to be checked, here a fixed string.
package com.github.yoojia.inputs;

public class Input {
    final String mValue;

    Input(String value) {
        mValue = value;
    }
}
