/*
 * Wraps a single list of ThemeImage entries under activitie_info, in the JSON shape shown in the
 * class comment. The getter and setter pass the list through unchanged.
 */
package cn.com.dalvotix.model.home;

import cn.com.dalvotix.datastructure.ThemeImage;
import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

/**
 * Json:
 *  {
		"activitie_info":[
			{
				"img_url":"...",
				"url":""
			},
			{
				"img_url":"...",
				"url":""
			}
		]
	   }
 */
public class HomeSubject extends BaseModel {

	
	private static final long serialVersionUID = 1L;
    /**
     * Null until set, so callers must check before iterating it.
     */
    private List<ThemeImage> activitie_info; 

	public List<ThemeImage> getActivitie_info() {
		return activitie_info;
	}

	public void setActivitie_info(List<ThemeImage> activitie_info) {
		this.activitie_info = activitie_info;
	}
	
}
