// Stand-in for BeeCloud's BCResult (billing is not rebuilt): the result of a BeeCloud request.
package cn.beecloud.async;

public interface BCResult {
}
