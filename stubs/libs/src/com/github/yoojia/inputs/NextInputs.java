// Stand-in for next-inputs' NextInputs: checks the latest added input against its scheme and
// tells the MessageDisplay when it fails.
package com.github.yoojia.inputs;

public class NextInputs {
    private MessageDisplay mMessageDisplay;
    private Input mInput;
    private StaticScheme mScheme;

    public void setMessageDisplay(MessageDisplay messageDisplay) {
        mMessageDisplay = messageDisplay;
    }

    /** Makes input the one that test() checks; inputs added before are dropped. */
    public NextInputs add(Input input) {
        mInput = input;
        mScheme = null;
        return this;
    }

    public NextInputs with(StaticScheme scheme) {
        mScheme = scheme;
        return this;
    }

    public boolean test() {
        if (mInput == null || mScheme == null || mScheme.test(mInput.mValue)) {
            return true;
        }
        if (mMessageDisplay != null) {
            mMessageDisplay.show(mInput, mScheme.mMessage + ": " + mInput.mValue);
        }
        return false;
    }
}
