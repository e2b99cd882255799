// Stand-in for BeeCloud's BCCallback (billing is not rebuilt): told of a request's result.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
