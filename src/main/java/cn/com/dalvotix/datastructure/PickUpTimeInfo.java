/*
 * Bean over BaseModel that carries pick-up timing values as unvalidated strings: start and end
 * times, supported days, a date and two fastest pick-up values.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class PickUpTimeInfo extends BaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Times are plain strings, so nothing here parses them or checks that start_time comes before
     * end_time; callers that compare them must parse them first.
     */
    private String start_time;
    /**
     * Kept separately from fastest_pick_up_time; the two fields are set and read independently,
     * and neither is derived from the other.
     */
    private String fastest_pick_up_time_min;
    private String end_time;
    private String support_days;
    private String fastest_pick_up_time;
    private String date;

    public String getFastest_pick_up_time_min() {
        return fastest_pick_up_time_min;
    }

    public void setFastest_pick_up_time_min(String fastest_pick_up_time_min) {
        this.fastest_pick_up_time_min = fastest_pick_up_time_min;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSupport_days() {
        return support_days;
    }

    public void setSupport_days(String support_days) {
        this.support_days = support_days;
    }

    public String getFastest_pick_up_time() {
        return fastest_pick_up_time;
    }

    public void setFastest_pick_up_time(String fastest_pick_up_time) {
        this.fastest_pick_up_time = fastest_pick_up_time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
