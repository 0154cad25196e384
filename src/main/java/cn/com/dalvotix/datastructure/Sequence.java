/*
 * Public-field holder for one sort option and its selected flag.
 */
package cn.com.dalvotix.datastructure;

/**
 * 排列model
 */
public class Sequence {

	public String name;
	public String order;
	public String display;
	/**
	 * 选中标志位
	 */
	public boolean selected;
}
