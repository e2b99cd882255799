// Stand-in for next-inputs' MessageDisplay: told which input failed its check, and why.
package com.github.yoojia.inputs;

public interface MessageDisplay {
    void show(Input input, String message);
}
