/*
 * Public-field holder for one time entry, with its availability, selection state and message.
 */
package cn.com.dalvotix.datastructure;

public class Time {

	 public String id;
	 public String time;
	 public String type;
	 public boolean available;
	 public boolean selected;
	 
	 public String msg;
}
