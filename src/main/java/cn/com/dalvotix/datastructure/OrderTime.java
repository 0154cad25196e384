/*
 * Mutable date slot with public fields and no accessors; each slot carries its own list of Time
 * entries.
 */
package cn.com.dalvotix.datastructure;

import java.util.List;

public class OrderTime {

	public String id;
	public String title;
	public String date;
	public String display;
	public String display1;
	public int monthday;
	public int weekday;
	public boolean available;
	public boolean selected;
	
	public List<Time> list;
}
