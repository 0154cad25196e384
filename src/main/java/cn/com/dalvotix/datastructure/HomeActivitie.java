/*
 * Holds a show-mode string and a list of Activitie entries, each with a plain getter and setter.
 * The list is stored and returned by reference.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class HomeActivitie extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String show_mode;
	
	public String getShow_mode() {
		return show_mode;
	}
	public void setShow_mode(String show_mode) {
		this.show_mode = show_mode;
	}
	/**
	 * Declared after the show_mode accessors but it is an ordinary instance field, null until
	 * setActivitie_info is called.
	 */
	private List<Activitie> activitie_info;
	public List<Activitie> getActivitie_info() {
		return activitie_info;
	}
	public void setActivitie_info(List<Activitie> activitie_info) {
		this.activitie_info = activitie_info;
	}

}
