// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): base of the app's Constant class.
package cn.melvirio.aframework.constant;

public class AfConstant {
}
