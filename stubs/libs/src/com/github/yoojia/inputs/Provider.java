// Stand-in for next-inputs' Provider: makes an Input from a value.
package com.github.yoojia.inputs;

public final class Provider {
    private Provider() {
    }

    public static Input fromString(String value) {
        return new Input(value);
    }
}
